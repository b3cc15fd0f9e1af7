/*
 * Renders database tree cells using the element signature as text and an image from the plugin
 * image provider. update gets the plain text once, and getStyledText splits it at the first colon,
 * bracket or " - " marker into decoration, counter and qualifier styled ranges. Non-primary
 * indexes stay unstyled. The ILabelProvider methods return the same text and image for callers
 * that need plain labels.
 */
package de.melnozo.oedt.ui.views.database;

import de.melnozo.oedt.core.database.model.IOedtDatabaseIndex;
import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.ui.OedtUIPlugin;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.StyledCellLabelProvider;
import org.eclipse.jface.viewers.StyledString;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.graphics.Image;

public class OedtDatabaseLabelProvider extends StyledCellLabelProvider implements ILabelProvider
{
  @Override
  public final void update(ViewerCell cell) 
  {
    Object element = cell.getElement();
    // The text is computed once and reused, so the style range offsets line up with the text set
    // on the cell.
    String text = getText(element);
    StyledString styledString = getStyledText(element, text);
    cell.setText(text);
    // Only the ranges are taken, because the styled string is built from substrings of the same
    // text and so has the same content.
    cell.setStyleRanges(styledString.getStyleRanges());
    cell.setImage(getImage(element));
    super.update(cell);
  }

  @Override
  public final Image getImage(Object element) {
    if (element instanceof IOedtElement) {
      return OedtUIPlugin.getDefault().getImageProvider().getImage((IOedtElement)element);
    }
    // Non-model elements get no image.
    return null;
  }

  @Override
  public final String getText(Object element) {
    if (element instanceof IOedtElement) {
      return ((IOedtElement)element).getSignature();
    }
    // Non-model elements get an empty label, and getStyledText then returns an empty, unstyled
    // string.
    return "";
  }

  private StyledString getStyledText(Object element, String text) 
  {
    // Non-primary indexes are plain; primary indexes and every other element go through marker
    // parsing.
    if (element instanceof IOedtDatabaseIndex && !((IOedtDatabaseIndex)element).isPrimary()) {
      return new StyledString(text);
    }
    StyledString styledText = new StyledString();
    int indexColon = text.indexOf(':');
    int indexDash = text.indexOf(" - ");
    int indexBracket = text.indexOf('[');
    // A colon takes precedence over a bracket. For "ID: int - pk", indexColon is 2 and indexDash
    // is 7, giving "ID" plain, ": int" as decoration and " - pk" as qualifier.
    if (indexColon != -1)
    {
      styledText.append(text.substring(0, indexColon));
      // A dash that comes before the colon is ignored, and everything from the colon on becomes
      // decoration.
      if (indexDash > indexColon)
      {
        styledText.append(text.substring(indexColon, indexDash), StyledString.DECORATIONS_STYLER);
        styledText.append(text.substring(indexDash), StyledString.QUALIFIER_STYLER);
      }
      else {
        styledText.append(text.substring(indexColon), StyledString.DECORATIONS_STYLER);
      }
    }
    else if (indexBracket != -1)
    {
      styledText.append(text.substring(0, indexBracket));
      if (indexDash > indexBracket)
      {
        styledText.append(text.substring(indexBracket, indexDash), StyledString.COUNTER_STYLER);
        styledText.append(text.substring(indexDash), StyledString.QUALIFIER_STYLER);
      }
      else {
        styledText.append(text.substring(indexBracket), StyledString.COUNTER_STYLER);
      }
    }
    else if (indexDash != -1)
    {
      styledText.append(text.substring(0, indexDash));
      styledText.append(text.substring(indexDash), StyledString.QUALIFIER_STYLER);
    }
    else {
      // With no marker at all, the whole text stays unstyled.
      styledText.append(text);
    }
    return styledText;
  }
}
