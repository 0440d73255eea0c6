/*
 * Shows a tabbed screen with one page per daily report menu entry from DailyViewModel.getMenu.
 * onCreate assigns viewModel before starting the watermark and the menu observer, because both of
 * them read it. Each menu result appends a DailyMenuFragment and its title to two parallel lists.
 * The inner TabPagerAdapter reads those lists by position.
 */
package com.ixvoro.android.commonlib.ui.daily

import android.os.Bundle
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.ixvoro.android.commonlib.R
import com.ixvoro.android.commonlib.databinding.ActivityDailyListBinding
import com.ixvoro.android.commonlib.base.BaseActivity
import com.ixvoro.android.commonlib.util.WatermarkHelper
import com.gyf.immersionbar.ImmersionBar
import kotlinx.coroutines.launch

class DailyListActivity : BaseActivity() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .navigationBarDarkIcon(true)
            .statusBarColor(R.color.paletteWhite)
            .navigationBarColor(R.color.paletteWhite)
            .fitsSystemWindows(true)
            .init()
        viewModel = ViewModelProviders.of(this).get(DailyViewModel::class.java)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_daily_list)
        setSupportActionBar(binding.toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        binding.toolbar.setNavigationOnClickListener { onBackPressed() }
        addWaterMark()
        // getMenu returns a fresh LiveData on each call, so this observer sees only this request's
        // result. A null dataList yields no pages.
        viewModel.getMenu().observe(this, Observer { result ->
            for (item in result.dataList.orEmpty()) {
                val fragment = DailyMenuFragment()
                val bundle = Bundle()
                bundle.putSerializable("menuInfo", item)
                fragment.arguments = bundle
                fragments.add(fragment)
                // Adding the title in the same iteration as its fragment keeps both lists the same
                // length, so position n means the same entry in getPageTitle and getItem.
                tabTitles.add(item.name!!)
            }
            // A single menu hides the tab strip, while zero, two or more menus leave it visible.
            binding.tabs.visibility =
                if (fragments.size == 1) View.GONE else View.VISIBLE
            binding.viewPager.adapter = pagerAdapter
            binding.tabs.setupWithViewPager(binding.viewPager)
        })
    }

    private val fragments = ArrayList<Fragment>()
    private val tabTitles = ArrayList<String>()
    private fun addWaterMark(){
        launch {
            val currentUser = viewModel.loadCurrentUser()
            val user = currentUser.await()
            var loginID = user?.loginName
            // A null user or a null loginName adds no watermark.
            if (loginID != null) {
                // keep only the part of the login name before the first dash
                if (loginID.contains("-")) {
                    // For example, "ab-12-x" becomes "ab", which is then joined with the user's
                    // userName.
                    loginID = loginID.substring(0, loginID.indexOf("-"))
                }
                WatermarkHelper.getInstance()
                    .addWatermark(this@DailyListActivity, "$loginID${currentUser.await()?.userName}")
            }
        }
    }
    private val pagerAdapter =
        TabPagerAdapter(supportFragmentManager)

    companion object

    private lateinit var viewModel: DailyViewModel
    private lateinit var binding: ActivityDailyListBinding
    private inner class TabPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        override fun getCount(): Int {
            return fragments.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return tabTitles[position]
        }

        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }
    }

}
