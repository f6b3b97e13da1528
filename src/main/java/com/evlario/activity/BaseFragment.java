/*
 * Fragment that stores an optional "text" argument, creates a Handler bound to the main thread's
 * looper and inflates the about layout as its view.
 */
package com.evlario.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;

import org.taptwo.android.widget.ViewFlow;

public class BaseFragment extends Fragment {

	private String text = "";
	private ArrayList<String> items = new ArrayList<String>();
	private int start = 0;
	int flag1 = 0, flag2 = 0;
	int num = 0;
	ScrollView scrollView;
	int size=1;

	public BaseFragment() {
	}
	
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            // When no arguments are set, text stays an empty string rather than null.
            text = args.getString("text");
        }else{
        	text = "";
        }
        LayoutInflater.from(getActivity());
		mHandler = new Handler();
        super.onCreate(savedInstanceState);

     
    }
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// With a null parent, the layout root's layout_ attributes are not resolved against the
		// container; the fragment manager attaches the returned view itself.
		View view = inflater.inflate(R.layout.about_layout, null);
        return view;
    }
	
	
	private ViewFlow viewFlow; 
	private SimpleAdapter mAdapter;
	private Handler mHandler;
	ArrayList list ;
	private static int refreshCnt = 0;
	LinearLayout xingbtn;
}
