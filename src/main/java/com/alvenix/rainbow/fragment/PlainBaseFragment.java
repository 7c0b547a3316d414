package com.alvenix.rainbow.fragment;

/**
 * 普通的fragment，不进行沉浸式处理
 */
public class PlainBaseFragment extends BaseFragment {
}
