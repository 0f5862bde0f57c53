/*
 * Shows a single-choice dialog for picking a location, with a device-location row always first and
 * the view model's demo locations after it. The view model's location list refills the adapter,
 * and its current location checks the matching row. Picking a row resets the six-hour timestamp
 * and deletes the cached contents directory in the background, then stores the location in the
 * view model.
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
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.teltalia.dwidio.model.DemoLocation
import com.teltalia.dwidio.model.Location
import com.teltalia.dwidio.model.NoLocation
import com.teltalia.dwidio.shared.preferences.PreferenceStorage
import dagger.android.support.AndroidSupportInjection
import java.io.File
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@SuppressLint("FragmentLiveDataObserve")
class LocationSettingDialogFragment : DialogFragment() {

    /**
     * Created in onCreateDialog and refilled by updateLocations each time the demo location list
     * changes.
     */
    private lateinit var adapter: ArrayAdapter<LocationItem>

    /**
     * Lazy, so the factory is read on first use, which must come after onAttach has injected it.
     */
    private val viewModel: DemoSettingsViewModel by lazy {
        ViewModelProvider(this, viewModelFactory).get(DemoSettingsViewModel::class.java)
    }

    @Inject lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject lateinit var prefStorage: PreferenceStorage

    /**
     * Deletion runs on the IO dispatcher and errors are only printed, so a failed delete does not
     * stop the location change.
     */
    private fun clearData() {
        prefStorage.set6HourTimeStamp(0L)
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                File(requireActivity().filesDir, "contents").deleteRecursively()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Clearing the adapter drops the checked row, so the current location is checked again; two
     * demo locations give three rows, the second demo at index 2.
     */
    private fun updateLocations(locations: Array<Location>) {
        adapter.clear()
        adapter.add(LocationItem(NoLocation))
        adapter.addAll(locations.map { LocationItem(it) })

        viewModel.location.value?.let { location ->
            Log.d("settingsLocDialog", location.label)
            selectLocation(location)
        }
    }

    /**
     * Clearing is started before the new location is set, so observers see the change after the
     * cache reset has begun.
     */
    private fun onItemSelected(di: DialogInterface, position: Int) {
        this.adapter.getItem(position)?.let { item ->
            clearData()
            viewModel.setLocation(item.location)
        }
    }

    /**
     * Rows are matched by display text, so a NoLocation or any non-demo location maps to the
     * device-location row.
     */
    private fun selectLocation(location: Location) {
        val identifier = if (location is DemoLocation) location.label else "Device location"

        val index = (0 until adapter.count).indexOfFirst { position ->
            adapter.getItem(position)?.toString() == identifier
        }

        (dialog as AlertDialog?)?.run {
            listView.setItemChecked(index, true)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel.demoLocations.observe(this, ::updateLocations)
        viewModel.location.observe(this, ::onSelectedLocationChanged)
    }

    override fun onAttach(context: Context) {
        // Injection comes before super.onAttach so the factory and preferences are ready for the
        // lazy view model.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        adapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_single_choice)

        viewModel.location.value?.let { location ->
            selectLocation(location)
        }

        // Initial checked position 0 is the device-location row once the list is filled.
        return MaterialAlertDialogBuilder(requireContext()).setSingleChoiceItems(adapter, 0, ::onItemSelected)
            .setNeutralButton("Close", ::dismissDialog)
            .create()
    }

    private fun onSelectedLocationChanged(location: Location) {
        selectLocation(location)
    }

    private fun dismissDialog(di: DialogInterface, which: Int) {
        di.dismiss()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    /**
     * Wraps a location so the adapter shows its label, NoLocation showing the same device-location
     * text that selectLocation matches against.
     */
    private data class LocationItem(val location: Location) {
        override fun toString(): String {
            return if (location is NoLocation) "Device location" else location.label
        }
    }
}
