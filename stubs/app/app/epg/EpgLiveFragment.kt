package app.epg
// TEMPORARY local stub, never committed
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.teltalia.dwidio.shared.preferences.PreferenceStorage
class EpgLiveFragment : Fragment() {
    lateinit var viewModelFactory: ViewModelProvider.Factory
    lateinit var prefStorage: PreferenceStorage
}
