/*
 * Shows a list of assistants that can be searched and filtered by category, and opening an item
 * starts WebAssistantActivity with that item's name, url, logo and description. initData asks the
 * presenter for the category list. getAssistantTypeListSuccess puts a "recently used" entry at the
 * front, selects it and runs searchData. searchData sends the current searchName, searchClassId
 * and isRefresh to getAssistantList, and getAssistantListSuccess replaces the shown rows. The
 * category tab strip and the bottom-sheet picker share one category list, so every change notifies
 * both adapters and keeps their selection in step.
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
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.garvidor.ai.Zhilin.R
import com.garvidor.ai.Zhilin.app.AbsTitleFragment
import com.garvidor.ai.Zhilin.http.controller.IHomeContract
import com.garvidor.ai.Zhilin.http.controller.impl.HomeContractImpl
import com.garvidor.ai.Zhilin.mainbase.ui.bean.web.ModuleBean
import com.garvidor.ai.Zhilin.mainbase.web.WebAssistantActivity
import com.garvidor.ai.Zhilin.ui.MainActivity
import com.garvidor.ai.Zhilin.ui.adapter.AssistantAdapter
import com.garvidor.ai.Zhilin.ui.adapter.AssistantScreenTypeAdapter
import com.garvidor.ai.Zhilin.ui.adapter.AssistantTypeAdapter
import com.garvidor.ai.Zhilin.ui.bean.AssistantBean
import com.garvidor.ai.Zhilin.ui.bean.AssistantTypeBean
import com.garvidor.ai.Zhilin.util.HorizontalSpacingItemDecoration
import com.garvidor.ai.Zhilin.util.MmkvUtil

class AssistantFragment : AbsTitleFragment<MainActivity>(), IHomeContract.IView {
    private val TAG = "AssistantFragment"
    private lateinit var mHomeContract: IHomeContract.Presenter
    private lateinit var mEmpty: AppCompatTextView
    private lateinit var mSearchName: ClearEditText

    private lateinit var mAssistantRv: RecyclerView
    /**
     * mAdapter holds this same instance, so results are cleared and refilled in place rather than
     * reassigned.
     */
    var datas = mutableListOf<AssistantBean>()
    private lateinit var mAdapter: AssistantAdapter

    private lateinit var mAssistantTypeRv: RecyclerView
    private lateinit var mAssistantTypeAdapter: AssistantTypeAdapter
    /**
     * Both mAssistantTypeAdapter and mScreenTypeAdapter are given this list, so a change here must
     * be followed by notifying both.
     */
    private lateinit var mAssistantTypeList: ArrayList<AssistantTypeBean>


    private var searchName = ""
    private var searchClassId = "0"
    private var isRefresh = false
    /**
     * selectIndex sets this flag before it clears the search box, so that the TextWatcher skips
     * its own search; the watcher then resets it.
     */
    private var isChangeTab = false

    private lateinit var mScreenTypeDialog: BottomSheetDialog
    private lateinit var mScreenClose: AppCompatImageView
    private lateinit var mScreenRv: RecyclerView
    private lateinit var mScreenTypeAdapter: AssistantScreenTypeAdapter
    override fun getLayoutId(): Int {
        return R.layout.fragment_assistant
    }

    /**
     * Holds the theme value read at initView, so onResume can detect a change and redraw the
     * category lists.
     */
    private var currentTheme: String = "0"

    override fun initView() {
        super.initView()
        currentTheme = MmkvUtil.getInstance().getString("theme")

        mEmpty = findViewById(R.id.tv_data_empty)
        mSearchName = findViewById(R.id.search_assistant)
        mAssistantRv = findViewById(R.id.assistant_rv)
        mAdapter = AssistantAdapter(requireContext())
        mAdapter.setData(datas)
        // position indexes datas directly, which holds because datas is the adapter's backing
        // list.
        mAdapter.setOnItemClickListener { itemView, view, position ->
            val agentBean = ModuleBean(datas[position].name, datas[position].url)
            agentBean.setIcon(datas[position].logo)
            agentBean.setDsc(datas[position].desc)
            WebAssistantActivity.start(requireContext(), agentBean)
        }

        mAssistantRv.setAdapter(mAdapter)

        mAssistantTypeRv = findViewById(R.id.assistant_type_rv)
        mAssistantTypeAdapter = AssistantTypeAdapter(requireContext())
        mAssistantTypeList = ArrayList()
        mAssistantTypeAdapter.setData(mAssistantTypeList)
        mAssistantTypeAdapter.setOnItemClickListener { itemView, view, position ->
            selectIndex(position)
            // Keeps the bottom-sheet picker's highlighted item the same as the tab just tapped.
            mScreenTypeAdapter.setSelectPosition(position)
        }
        mAssistantTypeRv.addItemDecoration(HorizontalSpacingItemDecoration(20))
        mAssistantTypeRv.setAdapter(mAssistantTypeAdapter)

        mSearchName.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Only the keyboard's search action runs a search with typed text; typing alone
                // never queries.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchName = mSearchName.getText().toString()
                    isRefresh = true
                    searchData()
                    return true
                }
                return false
            }
        })
        mSearchName.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                // Clearing the box resets the name filter and searches again with only the current
                // category.
                if (p0.toString().length == 0) {
                    searchName = ""
                    // For example, tapping a tab calls selectIndex, which sets isChangeTab and
                    // then calls setText(""), and this fires here. The search is skipped and the
                    // flag reset, and selectIndex issues the one search itself.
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
        // This must run inside initView, because it creates mScreenTypeAdapter, which the tab
        // click listener and getAssistantTypeListSuccess use.
        initScreen()
        setOnClickListener(R.id.screen_type)
    }

    override fun onClick(view: View) {
        super.onClick(view)
        if (view.id == R.id.screen_type) {
            mScreenTypeDialog.show()
        }
    }

    override fun initData() {
        showDialog(true)
        // The first list load counts as a refresh, and the flag stays true until
        // getAssistantListSuccess clears it.
        isRefresh = true
        mHomeContract.getAssistantTypeList()
    }

    override fun addPresenters() {
        mHomeContract = HomeContractImpl()
        addToPresenters(mHomeContract)
    }

    private fun selectIndex(position: Int) {
        isChangeTab = true
        mSearchName.setText("")
        searchName = ""
        val data = mAssistantTypeAdapter.data
        // Exactly one category ends up selected, the one at position, and all others are cleared.
        for (i in data!!.indices) {
            data[i].isSelect = (i == position)
        }
        mAssistantTypeAdapter.notifyDataSetChanged()
        // mAssistantTypeList is the same list the adapter holds, so this reads the id of the item
        // just selected.
        searchClassId = mAssistantTypeList[position].id
        searchData()

    }

    fun searchData() {
        Log.i(TAG, "---searchName===" + searchName + " searchClassId===" + searchClassId)
        // Skips showing another dialog while one is already visible, for example when a search is
        // already in progress.
        if (!isShowDialog) {
            showDialog(true)
        }
        mHomeContract.getAssistantList(searchName, searchClassId, isRefresh)
        // Hides the keyboard whichever action started the search.
        hideKeyboard(mAssistantRv)
    }

    override fun initRefresh() {
        mRefreshLayout = findViewById<SmartRefreshLayout>(R.id.SmartRefreshLayout)
        setRefreshLayout(mRefreshLayout)
        isNeedRefresh(true)
        // Only pull-to-refresh is enabled, and it reruns the current search with isRefresh set.
        isNeedLoadMore(false)
        super.initRefresh()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        isRefresh = true
        searchData()
    }


    override fun getAssistantTypeListSuccess(data: List<AssistantTypeBean>) {
        mAssistantTypeList.clear()
        mAssistantTypeList.addAll(data)
        // Prepend the "recently used" category and make it the default selection
        mAssistantTypeList.add(0, AssistantTypeBean("-1", "最近使用", "", "", "", true))
        mAssistantTypeList[0].isSelect = true
        // The "-1" id of the prepended entry becomes the class filter for the first search.
        searchClassId = mAssistantTypeList[0].id
        mAssistantTypeAdapter.notifyDataSetChanged()
        mScreenTypeAdapter.notifyDataSetChanged()
        searchData()
    }


    override fun getAssistantListSuccess(data: List<AssistantBean>) {
        isRefresh = false
        // Closes the loading dialog opened by initData or searchData.
        hideDialog()
        datas.clear()
        datas.addAll(data)
        // The empty-state text shows only when the result list has no rows.
        mEmpty.setVisibility(if (datas.size == 0) View.VISIBLE else View.GONE)
        mAdapter.notifyDataSetChanged()


    }

    override fun onResume() {
        super.onResume()
        // If the stored theme changed while away, both category adapters are rebound so their
        // items are drawn again.
        if (currentTheme != MmkvUtil.getInstance().getString("theme")) {
            currentTheme = MmkvUtil.getInstance().getString("theme")
            mAssistantTypeAdapter.notifyDataSetChanged()
            mScreenTypeAdapter.notifyDataSetChanged()
        }
    }


    private fun initScreen() {
        mScreenTypeDialog = BottomSheetDialog(requireContext())
        mScreenTypeDialog.setContentView(R.layout.dialog_screen_type)
        var dialogView = mScreenTypeDialog.getContentView()
        mScreenClose = dialogView.findViewById(R.id.screen_close)
        mScreenClose.setOnClickListener {
            mScreenTypeDialog.dismiss()
        }
        mScreenRv = dialogView.findViewById(R.id.rv_assistant_type)

        mScreenTypeAdapter = AssistantScreenTypeAdapter(requireContext())
        // Shares the list the tab strip uses, so categories loaded later appear in the sheet after
        // notifyDataSetChanged.
        mScreenTypeAdapter.setData(mAssistantTypeList)
        mScreenTypeAdapter.setOnItemClickListener { itemView, view, position ->
            mScreenTypeDialog.dismiss()
            selectIndex(position)
            // Scrolls the horizontal strip so the category chosen in the sheet comes into view.
            mAssistantTypeRv.scrollToPosition(position)
            mScreenTypeAdapter.setSelectPosition(position)
        }
        mScreenRv.addItemDecoration(HorizontalSpacingItemDecoration(20))
        mScreenRv.setAdapter(mScreenTypeAdapter)

    }


}
