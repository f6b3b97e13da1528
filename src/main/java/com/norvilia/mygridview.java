/*
 * Empty class with no members.
 */
package com.norvilia;

public class mygridview {
}
