package br.com.zenvebex.bcsbeeper.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.zenvebex.bcsbeeper.R;

/**
 * About screen: shows the app's name and version from its own layout.
 */
public class FragmentSobre extends Fragment {

    private View view;

    /**
     * Empty public constructor is required so the system can recreate the fragment after a
     * configuration change.
     */
    public FragmentSobre() { }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_sobre, container, false);

        return view;

    }
}
