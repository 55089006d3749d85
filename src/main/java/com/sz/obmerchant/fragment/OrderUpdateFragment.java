package com.sz.obmerchant.fragment;

/**
 * MainActivity declares a field of this fragment but never creates or shows it.
 */
public class OrderUpdateFragment extends BaseFragment {
}
