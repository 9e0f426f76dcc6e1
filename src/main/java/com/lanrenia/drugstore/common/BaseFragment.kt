/*
 * Builds a base Fragment. Its onCreateView loads the subclass's layout, binds views with
 * ButterKnife and creates a CommonPresenter. Once the view exists, onViewCreated calls init and
 * then initData.
 */
package com.lanrenia.drugstore.common

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import butterknife.ButterKnife

import com.lanrenia.drugstore.https.CommonPresenter

abstract class BaseFragment : Fragment() {
    /**
     * 统一请求
     */
    protected lateinit var basePresenter: CommonPresenter

    protected abstract fun setView(): Int

    protected abstract fun init(mRootView: View)

    protected abstract fun initData(savedInstanceState: Bundle?)


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        var mRootView= inflater.inflate(setView(), container, false)
        ButterKnife.bind(this,mRootView)
        basePresenter= CommonPresenter()
        return mRootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init(view)
        initData(savedInstanceState)
    }

}
