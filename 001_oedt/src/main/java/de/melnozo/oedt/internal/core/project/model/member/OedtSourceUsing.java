package de.melnozo.oedt.internal.core.project.model.member;

import de.melnozo.oedt.core.model.EOedtElement;
import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.core.proclib.model.IOedtProclibFile;
import de.melnozo.oedt.core.proclib.model.IOedtProclibPackage;
import de.melnozo.oedt.core.project.model.IOedtSourceFile;
import de.melnozo.oedt.core.project.model.IOedtSourcePackage;
import de.melnozo.oedt.core.project.model.member.IOedtSourceUsing;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A using statement defined in the open edge source code
 */
public class OedtSourceUsing extends AbstractOedtSourceMember implements IOedtSourceUsing
{
 private boolean    fIsOnDemand;
 /**
  * Offset of this using inside its parent preprocessor block. The copy constructor carries it over
  * together with the on-demand flag.
  */
 private int        fPreprocBlockOffset;

/**
 * Create a new using statement
 *
 * @param qualifiedName - The name of the type that should be used
 * @param parent - The element which the using statement is belongs to
 * @param parentListID - The direct parent list ID
 */
 public OedtSourceUsing(String qualifiedName, IOedtElement parent, int parentListID)
 {
  super(qualifiedName, parent, parentListID);
 }

/**
 * Create a copy of the given using element
 *
 * @param qualifiedName - The name of the type that should be used
 * @param parent - The element which the using statement is belongs to
 * @param sourceUsing - The using block to copy
 */
 public OedtSourceUsing(String qualifiedName, IOedtElement parent, OedtSourceUsing sourceUsing)
 {
  super(qualifiedName, parent, sourceUsing);
  fIsOnDemand = sourceUsing.fIsOnDemand;
  fPreprocBlockOffset = sourceUsing.fPreprocBlockOffset;
 }

 @Override
 public final String getSignature()
 {
  // An on-demand using shows the wildcard form, e.g. "a.b" becomes "a.b.*".
  return isOnDemand() ?  getName() + ".*" : getName();
 }

 @Override
 public final String getImage()
 {
  // On-demand usings always get the package icon. Otherwise the first resolved element's icon is
  // used, and the class icon is the fallback when the name resolves to nothing.
  if(fIsOnDemand == true)
   return "images/model/package.png";
  else
  {
   // Resolution goes through the provider on every call. Nothing is cached.
   List<IOedtElement> usingElements = getUsingElements();
   if(usingElements.isEmpty() == false)
    return usingElements.get(0).getImage();
   else
    return "images/member/class.png";
  }
 }

 @Override
 public final EOedtElement getType()
 {
  return EOedtElement.SOURCE_USING;
 }

 @Override
 public final Collection<? extends IOedtElement> getChildren()
 {
  List<IOedtElement> usingElements = getUsingElements();

  // An unresolved using falls back to the children held by the base class.
  if(usingElements.isEmpty() == true)
   return super.getChildren();
  else
  {
   List<IOedtElement> children = new ArrayList<IOedtElement>();
   for(IOedtElement usingElement : usingElements)
   {
    // Packages contribute only their class files. Any other element contributes all of its own
    // children.
    if(usingElement.getType() == EOedtElement.SOURCE_PACKAGE)
    {
     IOedtSourcePackage sourcePackage = (IOedtSourcePackage) usingElement;
     for(IOedtSourceFile sourceFile : sourcePackage.getChildren())
     {
      if(sourceFile.isClass() == true)
       children.add(sourceFile);
     }
    }
    else if(usingElement.getType() == EOedtElement.PROCLIB_PACKAGE)
    {
     IOedtProclibPackage proclibPackage = (IOedtProclibPackage) usingElement;
     for(IOedtProclibFile proclibFile : proclibPackage.getChildren())
     {
      if(proclibFile.isClass() == true)
       children.add(proclibFile);
     }
    }
    else
    {
     children.addAll(usingElement.getChildren());
    }
   }
   return children;
  }
 }

 @Override
 public final boolean hasChildren()
 {
  // True only when the name resolves to at least one element. The base-class children are not
  // considered.
  return getUsingElements().isEmpty() == false;
 }

 @Override
 public final List<IOedtElement> getUsingElements()
 {
  // A new list is built on every call, so callers may modify it. On-demand adds every package the
  // provider returns for the name. Otherwise at most one class is added, and a null from getClass
  // leaves the list empty.
  List<IOedtElement> usingElements = new ArrayList<IOedtElement>();
  if(isOnDemand() == true)
   usingElements.addAll(getProvider().getPackage(getName()));
  else
  {
   IOedtElement usingElement = getProvider().getClass(getName());
   if(usingElement != null)
    usingElements.add(usingElement);
  }
  return usingElements;
 }

 @Override
 public final boolean isOnDemand()
 {
  return fIsOnDemand;
 }

 @Override
 public final int getPreprocBlockOffset()
 {
  return fPreprocBlockOffset;
 }

 /**
  * Set the using state
  *
  * @param isOnDemand - The state
  */
 public final void setIsOnDemand(boolean isOnDemand)
 {
  fIsOnDemand = isOnDemand;
 }

 /**
  * Set the using offset in parent preprocessor block
  *
  * @param offset - The using block offset
  */
 public final void setPreprocBlockOffset(int offset)
 {
  fPreprocBlockOffset = offset;
 }
}
