/*
 * Builds a radio list of the languages the app reports as supported, keeps the checked row in step
 * with LocaleViewModel.language, and passes each user pick to LocaleViewModel.selectLanguage. Each
 * row carries its Language in its tag, which is how both directions map a button back to a
 * language.
 */
package com.ixvoro.android.commonlib.ui.locale

import android.os.Bundle
import android.widget.RadioButton
import androidx.core.view.children
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.ixvoro.android.commonlib.CommondriverAppManager
import com.ixvoro.android.commonlib.R
import com.ixvoro.android.commonlib.base.BaseActivity
import com.ixvoro.android.commonlib.ui.settings.locale.LocaleBinding
import com.ixvoro.android.hsint.core.domain.model.Cambodia
import com.ixvoro.android.hsint.core.domain.model.Chinese
import com.ixvoro.android.hsint.core.domain.model.English
import com.ixvoro.android.hsint.core.domain.model.Language
import com.ixvoro.android.hsint.core.domain.model.Malaysia
import com.ixvoro.android.hsint.core.domain.model.Singapore
import com.ixvoro.android.hsint.core.domain.model.Thailand
import com.ixvoro.android.hsint.core.domain.model.Vietnamese

class LocaleSettingActivity: BaseActivity() {

    private lateinit var binding: LocaleBinding
    private lateinit var viewModel: LocaleViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProviders.of(this).get(LocaleViewModel::class.java)
        binding = DataBindingUtil.setContentView(
            this,
            R.layout.activity_locale
        )

        val languages = CommondriverAppManager.getApp().supportedLanguages()
        // Clears any children the layout declares, so the group holds only the rows added below,
        // one per supported language.
        binding.languageGroup.removeAllViews()

        // Rows are inflated without attaching (false) and then added explicitly, so their order
        // matches the order of the supportedLanguages list.
        languages.forEach { language ->
            val row = layoutInflater.inflate(
                R.layout.item_lanuage,
                binding.languageGroup,
                false
            ) as RadioButton
            row.tag = language
            when (language) {
                English -> row.text =
                    getString(R.string.locale_settings_english_label)
                Chinese -> row.text =
                    getString(R.string.locale_settings_chinese_label)
                Vietnamese -> row.text =
                    getString(R.string.locale_settings_vietnamese_label)
                Cambodia -> row.text =
                    getString(R.string.locale_settings_cambodia_label)
                Malaysia -> row.text =
                    getString(R.string.locale_settings_malaysia_label)
                Singapore -> row.text =
                    getString(R.string.locale_settings_english_label)
                Thailand -> row.text =
                    getString(R.string.locale_settings_thailand_label)
            }
            binding.languageGroup.addView(row)
        }

        // Checks the row whose tag equals the current language; if no row matches, such as a
        // language outside the supported list, nothing is checked. Checking a button also fires
        // the group listener below, which calls selectLanguage with the same value; on that second
        // pass the button is already checked, so the cycle ends.
        viewModel.language.observe(this, Observer { language ->
            language?.let {
                val selectedButton =
                    binding.languageGroup.children.firstOrNull { child -> language == child.tag }
                selectedButton?.let {
                    (it as RadioButton).isChecked = true
                }
            }
        })

        binding.languageGroup.setOnCheckedChangeListener { radioGroup, checkedId ->
            val selected =
                radioGroup.findViewById<RadioButton>(checkedId)?.tag as Language? ?: return@setOnCheckedChangeListener
            viewModel.selectLanguage(selected)
        }
    }

    companion object
}
