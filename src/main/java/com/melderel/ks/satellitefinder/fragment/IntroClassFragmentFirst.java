/*
 * Supplies the first intro page as a fragment whose view is inflated from fragment_intro_first.
 */
package com.melderel.ks.satellitefinder.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.melderel.ks.satellitefinder.R;

public class IntroClassFragmentFirst extends Fragment {

    /**
     * Set on each onCreateView call, and null before the first one.
     */
    public View rootView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Passing false leaves attaching to the fragment system, and container only supplies
        // layout parameters.
        rootView = inflater.inflate(R.layout.fragment_intro_first, container, false);
        return rootView;
    }
}
