package com.bririvan.yalebao.base;

import android.app.Fragment;

/**
 * A tab of the main screen.
 */
public class BaseFragment extends Fragment {
}
