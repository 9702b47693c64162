package co.velvitro.sdk.fragment;

import android.app.Fragment;

public class BaseFragment extends Fragment {
}
