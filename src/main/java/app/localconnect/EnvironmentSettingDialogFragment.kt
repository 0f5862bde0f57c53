/*
 * Shows a single-choice dialog listing every Env value and keeps the checked row in sync with the
 * environment from DemoSettingsViewModel. Choosing a row wipes cached data and then hands the
 * environment to the ViewModel. The adapter is created in onCreateDialog and must exist before the
 * environment observer first fires.
 */
package app.localconnect

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.util.Log
import android.widget.ArrayAdapter
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.teltalia.dwidio.shared.preferences.PreferenceStorage
import com.teltalia.dwidio.shared.util.Env
import dagger.android.support.AndroidSupportInjection
import java.io.File
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@SuppressLint("FragmentLiveDataObserve")
class EnvironmentSettingDialogFragment : DialogFragment() {

    // region Life Cycle

    @Inject lateinit var viewModelFactory: ViewModelProvider.Factory
    @Inject lateinit var prefStorage: PreferenceStorage

    private lateinit var viewModel : DemoSettingsViewModel
    private lateinit var adapter : ArrayAdapter<Env>

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach so the injected fields are ready for the rest of
        // the lifecycle.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The ViewModel is scoped to this fragment, and the observer below is tied to the
        // fragment's own lifecycle.
        viewModel = ViewModelProvider(this, viewModelFactory).get(DemoSettingsViewModel::class.java)
        viewModel.environment.observe(this, Observer { env -> onEnvironmentChanged(env) } )
    }

    // endregion

    // region Start DialogFragment.

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        adapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_single_choice)
        // Rows follow Env declaration order, and these indices are what onEnvironmentChanged and
        // onEnvironmentSelected use.
        adapter.addAll(Env.values().toList())
        val dialog = MaterialAlertDialogBuilder(requireContext())
                .setTitle("Demo environment").setSingleChoiceItems(adapter,0) { di, i ->
                    onEnvironmentSelected(di, i)
                }
            .create()
        return dialog
    }

    private fun clearData() {
        // Resets the stored timestamp to 0 so the next check treats the data as stale.
        prefStorage.set6HourTimeStamp(0)

        // The file deletion runs on the IO dispatcher, and any exception is only printed.
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                val file = File(requireActivity().filesDir, "contents")
                file.deleteRecursively()
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }

    /**
     * Receive the environment of the viewModel.
     */
    private fun onEnvironmentChanged(env: Env) {
       Log.d("settings", env.toString())

        // Stays -1 if env is not among the adapter's items.
        var envIndex = -1
        for (index in 0 until adapter.count) {
            if (adapter.getItem(index) == env) {
                envIndex = index
                break
            }
        }

        val listView = (dialog as AlertDialog).listView
        listView.setItemChecked(envIndex, true)
    }

    /**
     * Callback invoked after the environment is selected.
     */
    private fun onEnvironmentSelected(di: DialogInterface, i: Int) {
        adapter.getItem(i)?.let {
            // Clearing runs before the environment changes, even when the row picked is already
            // the current one.
            clearData()
            viewModel.setEnvironment(it)
        }
    }

    // endregion End DialogFragment.
}
