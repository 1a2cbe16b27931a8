/*
 * Makes the fragment's dialog a BottomSheetDialog built from the fragment's own context and theme,
 * replacing the default dialog.
 */
package bottomsheet;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatDialogFragment;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public class SheetDialogFragment extends AppCompatDialogFragment
{
  public Dialog onCreateDialog(Bundle savedInstanceState)
  {
    return new BottomSheetDialog(getContext(), getTheme());
  }
}
