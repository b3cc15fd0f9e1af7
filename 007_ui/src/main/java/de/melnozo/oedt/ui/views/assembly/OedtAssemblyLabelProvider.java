/*
 * Produces the label text, image and style ranges for elements in the assembly tree. update reads
 * the plain text from getText and splits that same text into styled segments with getStyledText.
 * It then sets the text, style ranges and image on the cell before calling the inherited update.
 * Assembly files get their parent's qualified name appended after " - ", which the styling shows
 * as a qualifier.
 */
package de.melnozo.oedt.ui.views.assembly;

import de.melnozo.oedt.core.assembly.model.IOedtAssemblyFile;
import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.ui.OedtUIPlugin;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.StyledCellLabelProvider;
import org.eclipse.jface.viewers.StyledString;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.graphics.Image;

/**
 * Label Provider for the Oedt Assembly view. Converts Oedt elements to styled text.
 */
public class OedtAssemblyLabelProvider extends StyledCellLabelProvider implements ILabelProvider
{
   /**
    * {@inheritDoc}
    */
   @Override
   public final void update(ViewerCell cell)
   {
      Object element = cell.getElement();
      String text = getText(element);
      // The style ranges are computed on the same string that is set on the cell, so their offsets
      // line up with the displayed text.
      StyledString styledText = getStyledText(element, text);

      cell.setText(text);
      cell.setStyleRanges(styledText.getStyleRanges());
      cell.setImage(getImage(element));

      super.update(cell);
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public final Image getImage(Object element)
   {
      if (element instanceof IOedtElement)
      {
         // The image is chosen per element by the plugin's shared image provider. Other objects
         // get no image.
         return OedtUIPlugin.getDefault().getImageProvider().getImage((IOedtElement)element);
      }

      return null;
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public final String getText(Object element)
   {
      if (element instanceof IOedtAssemblyFile)
      {
         // Example: signature "A" with parent qualified name "p.Q" gives "A - p.Q".
         return (((IOedtAssemblyFile)element).getSignature() + " - " +
                 ((IOedtAssemblyFile)element).getParent().getQualifiedName());
      }

      if (element instanceof IOedtElement)
      {
         return ((IOedtElement)element).getSignature();
      }

      // Non-element objects get an empty label, which getStyledText leaves unstyled.
      return "";
   }

   /**
    * Styles the label text: the part from a colon or bracket is decorated,
    * the part from " - " on is shown as qualifier.
    */
   private StyledString getStyledText(Object element, String text)
   {
      // Each branch appends consecutive substrings that together rebuild the whole text, so the
      // styled string matches the cell text character for character.
      StyledString styledText = new StyledString();

      int indexColon = text.indexOf(':');
      int indexDash = text.indexOf(" - ");
      int indexBracket = text.indexOf('[');

      // A colon takes precedence over a bracket, and a bracket over a dash. Only the first
      // occurrence of each is used.
      if (indexColon != -1)
      {
         styledText.append(text.substring(0, indexColon));

         // Example: "Ab:cd - ef" gives "Ab" plain, ":cd" decorated and " - ef" as qualifier. A
         // dash before the colon stays in the plain part, and everything from the colon on is
         // decorated.
         if (indexDash > indexColon)
         {
            styledText.append(text.substring(indexColon, indexDash), StyledString.DECORATIONS_STYLER);
            styledText.append(text.substring(indexDash), StyledString.QUALIFIER_STYLER);
         }
         else
         {
            styledText.append(text.substring(indexColon), StyledString.DECORATIONS_STYLER);
         }
      }
      else if (indexBracket != -1)
      {
         styledText.append(text.substring(0, indexBracket));

         // Example: "Ab [3] - ef" gives "Ab " plain, "[3]" in counter style and " - ef" as
         // qualifier.
         if (indexDash > indexBracket)
         {
            styledText.append(text.substring(indexBracket, indexDash), StyledString.COUNTER_STYLER);
            styledText.append(text.substring(indexDash), StyledString.QUALIFIER_STYLER);
         }
         else
         {
            styledText.append(text.substring(indexBracket), StyledString.COUNTER_STYLER);
         }
      }
      else if (indexDash != -1)
      {
         // With only a dash, everything from " - " on, including the separator, is the qualifier.
         styledText.append(text.substring(0, indexDash));
         styledText.append(text.substring(indexDash), StyledString.QUALIFIER_STYLER);
      }
      else
      {
         // With no marker, the text is appended unstyled.
         styledText.append(text);
      }

      return styledText;
   }
}
