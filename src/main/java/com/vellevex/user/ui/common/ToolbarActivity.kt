/*
 * Puts every subclass screen inside a shared toolbar layout. onCreate inflates the toolbar binding
 * and makes its root the activity's real content view. The overridden setContentView methods then
 * place the subclass layout inside contentContainer. A subclass must call super.onCreate before
 * setContentView or any of these getters, because they all read the lateinit binding.
 */
package com.vellevex.user.ui.common

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.vellevex.user.databinding.LayoutToolbarBinding

/**
 * 所有页面继承此 Activity，自动拥有顶部标题栏：
 *   - 返回箭头 + 标题 + 右侧操作按钮（可选）
 *   - 内容区域放子页面布局
 */
abstract class ToolbarActivity : BaseActivity() {

    private lateinit var toolbarBinding: LayoutToolbarBinding

    protected val contentContainer: FrameLayout get() = toolbarBinding.contentContainer
    protected val toolbar: FrameLayout get() = toolbarBinding.toolbar
    /**
     * Found by position as the root's second child, so reordering the toolbar layout changes which
     * view this returns.
     */
    protected val divider get() = toolbarBinding.root.getChildAt(1)
    protected val tvTitle: TextView get() = toolbarBinding.tvTitle
    protected val tvAction: TextView get() = toolbarBinding.tvAction
    protected val btnToolbarUndo: TextView get() = toolbarBinding.btnToolbarUndo
    protected val btnToolbarRedo: TextView get() = toolbarBinding.btnToolbarRedo
    protected val ivBack: ImageView get() = toolbarBinding.ivBack
    protected val btnAutobiography: TextView get() = toolbarBinding.btnAutobiography

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        toolbarBinding = LayoutToolbarBinding.inflate(layoutInflater).also {
            // Calls super directly so the overrides below, which would put the root inside its own
            // container, are skipped.
            super.setContentView(it.root)
        }
        // 默认返回按钮点击
        toolbarBinding.ivBack.setOnClickListener { onBackPressed() }
    }

    override fun setContentView(layoutResID: Int) {
        // The container is passed as parent with attachToRoot false, so the layout's root params
        // are resolved for a FrameLayout; the view is then added by hand.
        val view = LayoutInflater.from(this).inflate(layoutResID, contentContainer, false)
        // Clearing first means a second call replaces the content instead of stacking it.
        contentContainer.removeAllViews()
        contentContainer.addView(view)
    }

    override fun setContentView(view: View) {
        contentContainer.removeAllViews()
        contentContainer.addView(view)
    }

    /**
     * Takes a String, so it writes the toolbar text view, not the window title that
     * Activity.setTitle(CharSequence) sets.
     */
    protected fun setTitle(title: String) {
        tvTitle.text = title
    }

    protected fun setAction(text: String, onClick: () -> Unit) {
        tvAction.apply {
            this.text = text
            // The action button is made visible here, and nothing in this class hides it again.
            visibility = View.VISIBLE
            setOnClickListener { onClick() }
        }
    }
}
