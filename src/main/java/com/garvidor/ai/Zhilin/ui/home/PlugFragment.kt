/*
 * Shows plugin categories and a searchable list of plugins, and opens a plugin in a web page when
 * it is tapped. Loading happens in two steps: initData asks the presenter for the categories,
 * getPlugTypeListSuccess selects the first one, and searchData then asks for the plugins, which
 * getPlugListSuccess shows. The category row and the bottom-sheet filter dialog share one
 * mTypeBeans list, and both call selectIntex to change category. The flags isRefresh and
 * isChangeTab decide whether a request is a fresh load and whether clearing the search box should
 * start a search.
 */
package com.garvidor.ai.Zhilin.ui.home

import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.example.base.BottomSheetDialog
import com.example.widget.view.ClearEditText
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.garvidor.ai.Zhilin.R
import com.garvidor.ai.Zhilin.app.AbsTitleFragment
import com.garvidor.ai.Zhilin.http.controller.IPlugContract
import com.garvidor.ai.Zhilin.http.controller.impl.PlugContractImpl
import com.garvidor.ai.Zhilin.mainbase.ui.bean.web.ModuleBean
import com.garvidor.ai.Zhilin.mainbase.web.WebAssistantActivity
import com.garvidor.ai.Zhilin.ui.MainActivity
import com.garvidor.ai.Zhilin.ui.adapter.PluginAppsAdapter
import com.garvidor.ai.Zhilin.ui.adapter.PluginScreenTypeAdapter
import com.garvidor.ai.Zhilin.ui.adapter.PluginTypeAdapter
import com.garvidor.ai.Zhilin.ui.bean.PluginAppBean
import com.garvidor.ai.Zhilin.ui.bean.PluginTypeBean
import com.garvidor.ai.Zhilin.util.HorizontalSpacingItemDecoration
import com.garvidor.ai.Zhilin.util.MmkvUtil

/**
 * 插件页面
 */
class PlugFragment : AbsTitleFragment<MainActivity>(), IPlugContract.IView {
    private lateinit var mPlugTypeRv: RecyclerView
    private lateinit var mTypeBeans: MutableList<PluginTypeBean>
    private lateinit var mPluginRv: RecyclerView
    private lateinit var mPluginBeans: MutableList<PluginAppBean>
    private lateinit var mAdapter: PluginAppsAdapter
    private lateinit var mEmpty: AppCompatTextView
    private lateinit var mSearchName: ClearEditText
    /**
     * Set in addPresenters; searchData and the plugin click handler rely on it.
     */
    private lateinit var mIPlugContract: IPlugContract.Presenter
    private lateinit var mTypeAdapter: PluginTypeAdapter
    private val TAG = "PlugFragment"
    /**
     * Category filter passed to getPlugList; "-1" is used for the first category after loading and
     * for the 最近使用 label.
     */
    private var typeId = ""
    /**
     * Set by selectIntex so that clearing the search box during a category change does not start a
     * second search from the text watcher.
     */
    private var isChangeTab = false
    /**
     * Passed to getPlugList as its last argument; getPlugListSuccess sets it back to false.
     */
    private var isRefresh = false
    private lateinit var mScreenTypeDialog: BottomSheetDialog
    private lateinit var mScreenClose: AppCompatImageView
    private lateinit var mScreenRv: RecyclerView
    private lateinit var mScreenTypeAdapter: PluginScreenTypeAdapter
    /**
     * Theme value read from MmkvUtil; onResume compares it with the stored value to decide whether
     * to redraw the category adapters.
     */
    private var currentTheme = "0"
    override fun getLayoutId(): Int {
        return R.layout.fragment_plug
    }

    override fun initView() {
        super.initView()
        currentTheme = MmkvUtil.getInstance().getString("theme")
        mSearchName = findViewById(R.id.search_et)
        mEmpty = findViewById(R.id.tv_data_empty)
        mPlugTypeRv = findViewById(R.id.plug_type_rv)
        // Must exist before initScreen runs, because the filter dialog adapter is given this same
        // list.
        mTypeBeans = ArrayList()
        mTypeAdapter = PluginTypeAdapter(requireContext())
        // mScreenTypeAdapter is only assigned later, in initScreen, so this listener depends on
        // initScreen having run before the first tap.
        mTypeAdapter.setOnItemClickListener { adapter, viewHolder, position -> selectIntex(position)
            mScreenTypeAdapter.setSelectPosition(position)
        }
        mTypeAdapter.setData(mTypeBeans)
        mPlugTypeRv.addItemDecoration(HorizontalSpacingItemDecoration(20))
        mPlugTypeRv.adapter = mTypeAdapter
        mPluginRv = findViewById(R.id.plugin_rv)
        mPluginBeans = ArrayList()
        mAdapter = PluginAppsAdapter(requireContext())
        mAdapter.setOnItemClickListener { adapter, viewHolder, position ->
            //进入插件webView
            var name = mPluginBeans[position].name
            var url = mPluginBeans[position].url
            var bean = ModuleBean(name, url)
            bean.setIcon(mPluginBeans[position].logo)
            bean.setDsc(mPluginBeans[position].desc)
            // After opening the plugin page, the plugin id is sent through getUpdatePlug.
            WebAssistantActivity.start(requireContext(), bean)
            mIPlugContract.getUpdatePlug(mPluginBeans[position].id)
        }
        mAdapter.setData(mPluginBeans)
        mPluginRv.adapter = mAdapter
        mSearchName.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Only the IME search action starts a search, as a fresh load; other editor
                // actions return false and fall through to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    isRefresh = true
                    searchData()
                    return true;
                }
                return false
            }

        })
        mSearchName.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Clearing the box by hand reloads the list for the current category. When
                // selectIntex cleared it, the search is skipped and the flag is reset for the next
                // edit.
                if (s == null || s.isEmpty()) {
                    if (!isChangeTab) {
                        isRefresh = true
                        searchData()
                    }
                    isChangeTab = false
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })

        initScreen()

        setOnClickListener(R.id.screen_type)


    }

    override fun onClick(view: View) {
        super.onClick(view)
        when (view.id) {
            R.id.screen_type -> {
                mScreenTypeDialog.show()
            }
        }
    }

    /**
     * 初始化刷新
     */
    override fun initRefresh() {
        // The refresh layout must be assigned and configured before super.initRefresh. Only
        // pull-to-refresh is enabled, with no load-more.
        mRefreshLayout = findViewById(R.id.SmartRefreshLayout)
        setRefreshLayout(mRefreshLayout)
        isNeedRefresh(true)
        isNeedLoadMore(false)
        super.initRefresh()
    }

    /**
     * 下拉刷新
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        isRefresh = true
        searchData()
    }

    override fun onResume() {
        super.onResume()
        // If the stored theme changed while the fragment was hidden, both category adapters are
        // redrawn.
        if (currentTheme != MmkvUtil.getInstance().getString("theme")) {
            currentTheme = MmkvUtil.getInstance().getString("theme")
            mTypeAdapter.notifyDataSetChanged()
            mScreenTypeAdapter.notifyDataSetChanged()
        }
    }


    /**
     * Clears the search text, marks only the item at position as selected and sets typeId from its
     * label_type. It then searches with whatever isRefresh value is current. For example, choosing
     * the 最近使用 label sends "-1" rather than the label itself.
     */
    private fun selectIntex(position: Int) {
        Log.i(TAG, "---selectIntex===${position}")
        isChangeTab = true
        mSearchName.setText("")
        mTypeAdapter.getData().forEachIndexed { index, pluginTypeBean ->
            pluginTypeBean.isSelect = index == position
        }
        mTypeAdapter.notifyDataSetChanged()
        typeId = if (mTypeBeans[position].label_type == "最近使用") {
            "-1"
        } else {
            mTypeBeans[position].label_type
        }
        searchData()
    }

    override fun initData() {
        showDialog(true)
        isRefresh = true
        mIPlugContract.getPlugTypeList()
    }


    override fun addPresenters() {
        mIPlugContract = PlugContractImpl()
        addToPresenters(mIPlugContract)
    }

    private fun searchData() {
        // A request started while the loading dialog is already showing does not open a second
        // one.
        if (!isShowDialog()) {
            showDialog(true)
        }
        Log.i(TAG, "---typeId===${typeId}")
        // Sends the search text, typeId and the user's name, xftoken and encryptCode from
        // mDataManager.
        mIPlugContract.getPlugList(
            mSearchName.text.toString(),
            typeId,
            mDataManager.userInfo.user_name,
            mDataManager.userInfo.xftoken,
            mDataManager.userInfo.encryptCode,
            isRefresh
        )
    }

    override fun getPlugTypeListSuccess(beanList: List<PluginTypeBean>) {
        // The list is replaced in place because both category adapters hold this same list object.
        mTypeBeans.clear()
        mTypeBeans.addAll(beanList)
        //默认选中第一项
        Log.i(TAG, "---index===${0}")
        // An empty result has nothing to select and only closes the loading dialog. Otherwise the
        // first item is selected and searched with typeId "-1", whatever its label.
        if (mTypeBeans.isNotEmpty()) {
            mTypeBeans[0].isSelect = true
            mTypeAdapter.notifyDataSetChanged()
            typeId = "-1"
            searchData()

        } else {
            hideDialog()
        }
    }

    override fun getPlugListSuccess(data: MutableList<PluginAppBean>) {
        isRefresh = false
        hideDialog()
        mPluginBeans.clear()
        mPluginBeans.addAll(data)
        // The empty-state text is shown only when zero plugins came back.
        mEmpty.visibility = if (mPluginBeans.size == 0) View.VISIBLE else View.GONE
        mAdapter.notifyDataSetChanged()
    }

    override fun onError(errorMessage: String?) {
        super.onError(errorMessage)
    }
    /**
     * 筛选弹窗
     */
    private fun initScreen() {
        // Builds the filter dialog once; onClick only shows it again later.
        mScreenTypeDialog = BottomSheetDialog(requireContext())
        mScreenTypeDialog.setContentView(R.layout.dialog_screen_type)
        val contentView = mScreenTypeDialog.getContentView()
        mScreenClose = contentView.findViewById(R.id.screen_close)
        mScreenClose.setOnClickListener {
            mScreenTypeDialog.dismiss()
        }
        mScreenRv = contentView.findViewById(R.id.rv_assistant_type)
        mScreenTypeAdapter = PluginScreenTypeAdapter(requireContext())
        mScreenTypeAdapter.setData(mTypeBeans)
        // Choosing a category here closes the dialog, applies it as a tap on the row would, and
        // scrolls the row to the same position so both views match.
        mScreenTypeAdapter.setOnItemClickListener{ adapter, viewHolder, position ->
            mScreenTypeDialog.dismiss()
            selectIntex(position)
            mPlugTypeRv.scrollToPosition(position)
            mScreenTypeAdapter.setSelectPosition(position)
        }
        mScreenRv.addItemDecoration(HorizontalSpacingItemDecoration(20))
        mScreenRv.adapter = mScreenTypeAdapter


    }
}
