/*
 * Declares an empty class in the adapter package, with no fields or methods.
 */
package com.telsanix.adapter;

public class pagegridadpter
{
}
