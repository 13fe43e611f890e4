package com.vellevex.user.ui.message

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.vellevex.user.common.utils.EventBus
import com.vellevex.user.common.utils.EventId
import com.vellevex.user.data.local.StorageManager
import com.vellevex.user.databinding.FragmentMessageBinding
import com.vellevex.user.ui.common.BaseFragment
import com.vellevex.user.ui.login.LoginActivity
import kotlinx.coroutines.launch

/**
 * Message list tab: shows a login prompt when logged out, otherwise loads categories and toggles
 * between the loading, empty and list layouts.
 */
class MessageFragment : BaseFragment() {
    override val pageName = "MessagePage"
    private var _binding: FragmentMessageBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; using it outside that window throws.
     */
    private val binding get() = _binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentMessageBinding.inflate(inflater, container, false)
        return binding.root
    }

    private lateinit var vm: MessageViewModel
    private lateinit var adapter: MessageAdapter

    override fun onViewCreated(view: android.view.View, savedInstanceState: android.os.Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        vm = androidx.lifecycle.ViewModelProvider(this).get(MessageViewModel::class.java)
        // The key, name and icon go to the category screen as extras under these exact names.
        adapter = MessageAdapter { item ->
            val intent = Intent(requireContext(), MessageCategoryActivity::class.java)
            intent.putExtra("type_group", item.key)
            intent.putExtra("category_name", item.name)
            intent.putExtra("category_icon", item.icon)
            startActivity(intent)
        }

        binding.rvMessages.layoutManager = LinearLayoutManager(requireContext())
        binding.rvMessages.adapter = adapter

        binding.linLogin.setOnClickListener {
            startActivity(Intent(requireContext(), LoginActivity::class.java))
        }

        // Visibility is updated before submitting so an empty result swaps loading for the empty
        // layout at once.
        vm.messageList.observe(viewLifecycleOwner) { list ->
            updateState(list)
            adapter.submitList(list)
        }

        vm.errorMessage.observe(viewLifecycleOwner) { error ->
            if (!error.isNullOrEmpty()) { 
                // Any error is shown as the empty state rather than leaving the loading layout up;
                // clearing it keeps the same error from re-triggering on re-observation.
                updateState(emptyList<Any>())
                vm.clearError() 
            }
        }

        // Runs after the observers are attached so the first load result is not missed.
        checkLoginAndLoad()

        // Event 10001: hide the login prompt and reload
        viewLifecycleOwner.lifecycleScope.launch {
            // Collected in the view lifecycle scope so the handler stops when the view is
            // destroyed and never touches a null binding.
            EventBus.onEvent(EventId.LOGIN_SUCCESS) {
                binding.layoutLogin.visibility = android.view.View.GONE
                vm.loadMessages()
            }
        }

        // Event 10002: show the login prompt and hide the content
        viewLifecycleOwner.lifecycleScope.launch {
            EventBus.onEvent(EventId.LOGOUT) {
                binding.layoutLogin.visibility = android.view.View.VISIBLE
                binding.layoutLoading.visibility = android.view.View.GONE
                binding.layoutEmpty.visibility = android.view.View.GONE
                binding.overScroll.visibility = android.view.View.GONE
            }
        }

        // Event 10013: reload when logged in
        viewLifecycleOwner.lifecycleScope.launch {
            EventBus.onEvent(EventId.MESSAGE_UNREAD_UPDATED) {
                if (StorageManager.getInstance().isLoggedIn()) {
                    vm.loadMessages()
                }
            }
        }
    }

    private fun checkLoginAndLoad() {
        if (StorageManager.getInstance().isLoggedIn()) {
            binding.layoutLogin.visibility = android.view.View.GONE
            vm.loadMessages()
        } else {
            binding.layoutLogin.visibility = android.view.View.VISIBLE
            binding.layoutLoading.visibility = android.view.View.GONE
            binding.layoutEmpty.visibility = android.view.View.GONE
            binding.overScroll.visibility = android.view.View.GONE
        }
    }

    private fun updateState(list: List<*>) {
        if (list.isEmpty()) {
            binding.layoutLoading.visibility = android.view.View.GONE
            binding.layoutEmpty.visibility = android.view.View.VISIBLE
            binding.overScroll.visibility = android.view.View.GONE
        } else {
            binding.layoutLoading.visibility = android.view.View.GONE
            binding.layoutEmpty.visibility = android.view.View.GONE
            binding.overScroll.visibility = android.view.View.VISIBLE
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view reference so the retained fragment does not hold a destroyed view
        // hierarchy.
        _binding = null
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // A hidden-then-shown fragment does not re-run onViewCreated, so reloading here refreshes
        // data after switching back to this tab.
        if (!hidden && StorageManager.getInstance().isLoggedIn()) {
            vm.loadMessages()
        }
    }
}
