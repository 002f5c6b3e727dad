/*
 * A map fragment for use as a child fragment: after the map view is created, it tells its parent
 * fragment, if the parent implements the listener interface, that the map view now exists.
 */
package com.renrania.android.driverApp.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.SupportMapFragment;

public class CustomChildMapFragment extends SupportMapFragment {
	
	public CustomChildMapFragment(){
		
	}
	public static CustomChildMapFragment newInstance(){
		return new CustomChildMapFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		Fragment parentFragment = getParentFragment();
		if((parentFragment!=null) &&(parentFragment instanceof onMapFragmentReadyListener)){
		((onMapFragmentReadyListener)parentFragment).onMapFragmentReady();
		}
		return view;
	}
	/**
	 * Implemented by a parent fragment that needs to act once the child map's view has been
	 * created.
	 */
	public interface onMapFragmentReadyListener{
		public void onMapFragmentReady();
	}
}
