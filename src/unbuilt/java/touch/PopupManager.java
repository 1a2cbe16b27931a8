/*
 * Keeps at most one tooltip, one menu and one slider popup, creating each lazily on its first show
 * and reusing it until it is dismissed. A show call does nothing visible while that popup is
 * already showing, and popupSize is applied only at show time. Dismissing drops the reference, so
 * the next show builds a new popup from the new argument.
 */
package touch;

import android.app.Activity;
import android.view.View;

import popup.SliderPopupWindow;

public class PopupManager
{
  private Activity activity;
  private popup.MenuPopupWindow menuPopup = null;
  private popup.TooltipPopupWindow tooltipPopup = null;
  private SliderPopupWindow sliderPopup = null;
  /**
   * Applied to each popup at its next show, so changing it does not affect a popup already
   * visible.
   */
  private mode.ScreenMode popupSize = mode.ScreenMode.Small;

  public PopupManager(Activity activity2)
  {
    activity = activity2;
  }

  public void dismissTooltip()
  {
    if ((tooltipPopup != null) && (tooltipPopup.isShowing())) {
      tooltipPopup.dismiss();
    }
    tooltipPopup = null;
  }

  public int dismissMenu()
  {
    // Returns -1 when no menu is visible; otherwise the menu's value is read before the menu is
    // dismissed.
    int resultCode = -1;
    if ((menuPopup != null) && (menuPopup.isShowing()))
    {
      resultCode = menuPopup.getValue();
      menuPopup.dismiss();
    }
    menuPopup = null;
    return resultCode;
  }

  public void dismissSlider()
  {
    if ((sliderPopup != null) && (sliderPopup.isShowing())) {
      sliderPopup.dismiss();
    }
    sliderPopup = null;
  }

  public void setPopupSize(mode.ScreenMode phoneMode)
  {
    popupSize = phoneMode;
  }

  public void showTooltip(View anchor, int index)
  {
    // The index only reaches the constructor when no tooltip exists yet, and otherwise it is
    // ignored.
    if (tooltipPopup == null) {
      tooltipPopup = new popup.TooltipPopupWindow(activity, index);
    }
    if (!tooltipPopup.isShowing())
    {
      tooltipPopup.setScreenMode(popupSize);
      tooltipPopup.show(anchor);
    }
  }

  public void showMenu(View anchor, int index)
  {
    if (menuPopup == null) {
      menuPopup = new popup.MenuPopupWindow(activity, index);
    }
    if (!menuPopup.isShowing())
    {
      menuPopup.setScreenMode(popupSize);
      menuPopup.show(anchor);
      // A reused menu still gets the new index through setValue, but only if it was not already
      // showing.
      menuPopup.setValue(index);
    }
  }

  public void showSlider(View anchor, float progress)
  {
    if (sliderPopup == null) {
      sliderPopup = new SliderPopupWindow(activity, progress);
    }
    if (!sliderPopup.isShowing())
    {
      sliderPopup.setScreenMode(popupSize);
      sliderPopup.show(anchor);
      sliderPopup.setValue(progress);
    }
  }

  /**
   * Each update method requires its popup to have been shown and not dismissed since, because
   * otherwise the field is null and the call throws NullPointerException.
   */
  public int updateTooltip(int paramInt)
  {
    int i = tooltipPopup.computeValue(paramInt);
    tooltipPopup.setValue(i);
    return i;
  }

  public void updateMenu(long position, long size, long count)
  {
    int x = menuPopup.computeValue(position, size, count);
    menuPopup.setValue(x);
  }

  public float updateSlider(int paramInt)
  {
    float f = sliderPopup.computeValue(paramInt);
    sliderPopup.setValue(f);
    return f;
  }
}
