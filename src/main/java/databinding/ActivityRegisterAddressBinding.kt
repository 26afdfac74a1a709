package databinding

import android.widget.ImageView
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatImageButton
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText

/** The views of the register-address layout. */
class ActivityRegisterAddressBinding(
    val root: ConstraintLayout,
    val btnBack: AppCompatImageButton,
    val btCreateAccount: MaterialButton,
    val ivBackground: ImageView,
    val progress: ProgressBar,
    val tieBairro: TextInputEditText,
    val tieCep: TextInputEditText,
    val tieCidade: TextInputEditText,
    val tieComplemento: TextInputEditText,
    val tieEstado: TextInputEditText,
    val tieNumero: TextInputEditText,
    val tieStreet: TextInputEditText,
)
