/*
 * Common fragment superclass that adds only an explicit no-argument constructor.
 */
package com.dalneno.bookkeeping_1.activity;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {
    public BaseFragment() {
        super();
    }
}
