package com.vellevex.user.ui.about

import android.os.Bundle
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.vellevex.user.R
import com.vellevex.user.databinding.ContentGenericBinding
import com.vellevex.user.ui.common.ToolbarActivity

/**
 * 关于我们：应用图标、名称与版本号
 */
class AboutActivity : ToolbarActivity() {

    override val pageName: String = "AboutPage"

    private lateinit var binding: ContentGenericBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ContentGenericBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setTitle("关于我们")

        val density = resources.displayMetrics.density
        val root = binding.contentRoot
        root.gravity = Gravity.CENTER_HORIZONTAL

        root.addView(ImageView(this).apply {
            setImageResource(R.mipmap.logo)
            contentDescription = getString(R.string.app_name)
        }, LinearLayout.LayoutParams((80 * density).toInt(), (80 * density).toInt()).apply {
            topMargin = (48 * density).toInt()
        })

        root.addView(TextView(this).apply {
            text = getString(R.string.app_name)
            textSize = 20f
            setTextColor(0xFF333333.toInt())
            gravity = Gravity.CENTER
        }, LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply { topMargin = (16 * density).toInt() })

        val versionName = try {
            packageManager.getPackageInfo(packageName, 0).versionName ?: ""
        } catch (e: Exception) {
            ""
        }
        root.addView(TextView(this).apply {
            text = "版本 $versionName"
            textSize = 14f
            setTextColor(0xFF999999.toInt())
            gravity = Gravity.CENTER
        }, LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply { topMargin = (8 * density).toInt() })
    }
}
