package de.melnozo.oedt.ui.editor.actions;

import java.util.ListResourceBundle;
import java.util.ResourceBundle;

/**
 * Resources (label, tooltip, description) of the Oedt editor actions, by action prefix.
 */
public class OedtActionBundle extends ListResourceBundle
{
  private static final ResourceBundle BUNDLE = new OedtActionBundle();

  /**
   * @return the resource bundle of the editor actions
   */
  public static ResourceBundle getBundle()
  {
    return BUNDLE;
  }

  @Override
  protected Object[][] getContents()
  {
    return new Object[][] {
        { "ToggleBreakpoint.label", "Toggle &Breakpoint" },
        { "ToggleBreakpoint.tooltip", "Toggle Breakpoint" },
        { "ToggleBreakpoint.description", "Adds or removes a line breakpoint" },
        { "QuickAssist.label", "&Quick Fix" },
        { "QuickAssist.tooltip", "Quick Fix" },
        { "QuickAssist.description", "Shows the quick fixes of the annotation" },
        // ListingLineNumber (no prefix)
        { "label", "Go to Source Line..." },
        { "tooltip", "Go to Source Line" },
        { "description", "Goes to the source line of a listing line number" } };
  }
}
