/*
 * Decides when two tree elements count as the same item and gives each a matching hash, so
 * elements the model rebuilds still match by content rather than by object identity. Each kind has
 * its own key: a member set by type and parent signature, a source member by type, signature,
 * parent signature and parent list ID, a source file by its location string, any other element by
 * type and signature, and a workspace resource by type and full path. Each hash is built only from
 * parts of the same key, so equal objects hash alike.
 */
package de.melnozo.oedt.ui.views;

import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.core.project.model.IOedtSourceFile;
import de.melnozo.oedt.core.project.model.IOedtSourceMemberSet;
import de.melnozo.oedt.core.project.model.member.IOedtSourceMember;

import org.eclipse.core.resources.IResource;
import org.eclipse.jface.viewers.IElementComparer;

/**
 * Oedt Viewer Comparer implementation.
 */
public class OedtViewerComparer implements IElementComparer
{
   /**
    * {@inheritDoc}
    */
   @Override
   public final boolean equals(Object a, Object b)
   {
      // The branches are tried in order and only the first one whose types both match is used. If
      // that branch's key differs, the method returns false without trying later, broader
      // branches, so an object matched by an earlier branch is never judged by a later rule.
      if (a instanceof IOedtSourceMemberSet && b instanceof IOedtSourceMemberSet)
      {
         IOedtSourceMemberSet set1 = (IOedtSourceMemberSet)a;
         IOedtSourceMemberSet set2 = (IOedtSourceMemberSet)b;
         // Two sets are equal when they have the same type under parents with the same signature.
         // The sets' own contents are not compared.
         if (set1.getType() == set2.getType() && set1.getParent().getSignature().equals(set2.getParent().getSignature()))
         {
            return true;
         }
      }
      else if (a instanceof IOedtSourceMember && b instanceof IOedtSourceMember)
      {
         IOedtSourceMember member1 = (IOedtSourceMember)a;
         IOedtSourceMember member2 = (IOedtSourceMember)b;
         // All four parts must match, so two members with the same signature and parent but a
         // different parent list ID are different items.
         if (member1.getType() == member2.getType() &&
             member1.getSignature().equals(member2.getSignature()) &&
             member1.getParent().getSignature().equals(member2.getParent().getSignature()) &&
             member1.getParentListID() == member2.getParentListID())
         {
            return true;
         }
      }
      else if (a instanceof IOedtSourceFile && b instanceof IOedtSourceFile)
      {
         IOedtSourceFile file1 = (IOedtSourceFile)a;
         IOedtSourceFile file2 = (IOedtSourceFile)b;
         // Files compare by the string form of their location, not by object identity.
         if (file1.getLocation().toString().equals(file2.getLocation().toString()))
         {
            return true;
         }
      }
      else if (a instanceof IOedtElement && b instanceof IOedtElement)
      {
         IOedtElement element1 = (IOedtElement)a;
         IOedtElement element2 = (IOedtElement)b;
         if (element1.getType() == element2.getType() &&
             element1.getSignature().equals(element2.getSignature()))
         {
            return true;
         }
      }
      else if (a instanceof IResource && b instanceof IResource)
      {
         IResource resource1 = (IResource)a;
         IResource resource2 = (IResource)b;
         // Resources need both the same resource type and the same full path string, so a folder
         // and a file would not match even at one path.
         if (resource1.getType() == resource2.getType() &&
             resource1.getFullPath().toString().equals(resource2.getFullPath().toString()))
         {
            return true;
         }
      }

      // Reached when no branch fits both arguments or when the fitting branch's key differed.
      return false;
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public final int hashCode(Object element)
   {
      if (element instanceof IOedtSourceMemberSet)
      {
         IOedtSourceMemberSet set = (IOedtSourceMemberSet)element;
         // Only the type ordinal is used. This is coarser than equals but consistent with it:
         // equal sets share a type, while sets of one type under different parents merely collide.
         return set.getType().ordinal();
      }
      if (element instanceof IOedtSourceMember)
      {
         IOedtSourceMember member = (IOedtSourceMember)element;
         // Adds the four key parts, and int overflow wraps silently. Example: ordinal 3, signature
         // hash 10, parent hash 20 and list ID 2 give 35.
         return (member.getType().ordinal() +
                 member.getSignature().hashCode() +
                 member.getParent().getSignature().hashCode() +
                 member.getParentListID());
      }
      if (element instanceof IOedtSourceFile)
      {
         IOedtSourceFile file = (IOedtSourceFile)element;
         return file.getLocation().toString().hashCode();
      }
      if (element instanceof IOedtElement)
      {
         IOedtElement oedtElement = (IOedtElement)element;
         return oedtElement.getType().ordinal() + oedtElement.getSignature().hashCode();
      }
      if (element instanceof IResource)
      {
         IResource resource = (IResource)element;
         // For a resource, getType() is an int constant, added directly to the path hash.
         return resource.getType() + resource.getFullPath().toString().hashCode();
      }

      // Objects of no known kind fall back to their own hashCode.
      return element.hashCode();
   }
}
