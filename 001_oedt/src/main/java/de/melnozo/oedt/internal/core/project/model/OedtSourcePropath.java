/*
 * Holds a project's propath as workspace paths in four ordered sets: every directory entry, source
 * roots, exclusion prefixes, and entries whose include-tooling flag is false. update rebuilds all
 * four sets from raw string rows, reports whether the source roots changed, and then swaps the new
 * sets in. The query methods test a path against these sets, either by exact membership or by
 * prefix match. getSrcPropathPrefix picks the deepest source root that contains the path.
 */
package de.melnozo.oedt.internal.core.project.model;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

public class OedtSourcePropath {

  private Set<IPath> fSrcEntries = new LinkedHashSet<IPath>();

  private Set<IPath> fDirEntries = new LinkedHashSet<IPath>();

  private Set<IPath> fExcludeEntries = new LinkedHashSet<IPath>();

  private Set<IPath> fIncludeToolingFalse = new LinkedHashSet<IPath>();

  /**
   * Exact membership only, so a subfolder of a directory entry returns false.
   */
  public final boolean isPropathEntry( IPath aPath ) {

    return fDirEntries.contains( aPath );
  }

  /**
   * Prefix test: an exclusion of /P/src/gen also matches /P/src/gen/a/b.p.
   */
  public final boolean isExcludeEntry( IPath aPath ) {

    for( IPath entry : fExcludeEntries ) {
      if( entry.isPrefixOf( aPath ) ) {
        return true;
      }
    }
    return false;
  }

  public final boolean isIncludeToolingFalse( IPath aPath ) {

    for( IPath entry : fIncludeToolingFalse ) {
      if( entry.isPrefixOf( aPath ) ) {
        return true;
      }
    }
    return false;
  }

  public final boolean hasSrcPropathPrefix( IPath aPath ) {

    for( IPath entry : fSrcEntries ) {
      if( entry.isPrefixOf( aPath ) ) {
        return true;
      }
    }
    return false;
  }

  /**
   * Returns the matching source root with the most segments. For roots /P/src and /P/src/sub and
   * the path /P/src/sub/x.p it returns /P/src/sub. With no match it returns an empty Path. Because
   * the test is strictly greater, a tie keeps the earlier root in insertion order.
   */
  public final IPath getSrcPropathPrefix( IPath aPath ) {

    int segmentCount = 0;
    IPath prefix = new Path( "" );
    for( IPath entry : fSrcEntries ) {
      if( entry.isPrefixOf( aPath ) ) {
        if( entry.segmentCount() > segmentCount ) {
          prefix = entry;
          segmentCount = entry.segmentCount();
        }
      }
    }
    return prefix;
  }

  /**
   * Returns the stored set itself. update replaces the field instead of refilling it, so a caller
   * holding an earlier result keeps the old entries.
   */
  public final Set<IPath> getDirEntries() {

    return fDirEntries;
  }

  /**
   * Each row is read as kind, path, a "¦"-separated exclusion list and an include-tooling flag.
   * Rows whose kind is not dir, src or folder are skipped.
   */
  public final boolean update( IProject aProject,
                               List<String[]> aPropath ) {

    IPath projectLocation = aProject.getLocation();
    IPath projectFullPath = aProject.getFullPath();
    LinkedHashSet<IPath> dirEntries = new LinkedHashSet<IPath>();
    LinkedHashSet<IPath> srcEntries = new LinkedHashSet<IPath>();
    LinkedHashSet<IPath> excludeEntries = new LinkedHashSet<IPath>();
    LinkedHashSet<IPath> toolingFalseEntries = new LinkedHashSet<IPath>();

    for( String[] propath : aPropath ) {
      String kind = propath[0];
      String path = propath[1];
      String excluded = propath[2];
      String includeTooling = propath[3];

      if( "dir".equals( kind ) || "src".equals( kind ) || "folder".equals( kind ) ) {
        // @{ROOT} becomes the project's workspace path. Rows starting with @{WORK} are dropped
        // entirely.
        if( path.startsWith( "@{ROOT}" ) ) {
          path = path.replace( "@{ROOT}", projectFullPath.toString() );
        } else if( path.startsWith( "@{WORK}" ) ) {
          continue;
        }

        IPath dirPath = new Path( path );
        // Absolute file-system paths under the project location are rebased to workspace form. For
        // example, with location /home/ws/P (3 segments), /home/ws/P/src becomes /P plus src,
        // which is /P/src.
        if( projectLocation.isPrefixOf( dirPath ) ) {
          dirPath = projectFullPath.append( dirPath.removeFirstSegments( projectLocation.segmentCount() ) );
        }
        if( "src".equals( kind ) ) {
          srcEntries.add( dirPath );

          if( !excluded.isEmpty() ) {
            String[] excludedDirs = excluded.split( "¦" );
            for( String excludedDir : excludedDirs ) {
              if( !excludedDir.isEmpty() ) {
                if( excludedDir.startsWith( "@{ROOT}" ) ) {
                  excludedDir = excludedDir.replace( "@{ROOT}", projectFullPath.toString() );
                } else if( excludedDir.startsWith( "/@{ROOT}" ) ) {
                  excludedDir = excludedDir.replace( "/@{ROOT}", projectFullPath.toString() );
                }

                IPath excludedPath = new Path( excludedDir );
                if( projectLocation.isPrefixOf( excludedPath ) ) {
                  excludedPath = projectFullPath.append( excludedPath.removeFirstSegments( projectLocation.segmentCount() ) );
                }
                excludeEntries.add( excludedPath );
              }
            }
          }
        }
        // This applies to rows of any accepted kind, not only src rows.
        if( includeTooling.equalsIgnoreCase( "false" ) ) {
          toolingFalseEntries.add( dirPath );
        }

        dirEntries.add( dirPath );
      }
    }
    // Compares against the currently stored roots before they are replaced. Only source roots
    // count, so a change limited to dir, exclude or tooling entries returns false.
    boolean hasChanged = hasSrcPropathEntriesChanged( fSrcEntries, srcEntries );

    // The four sets are replaced as whole objects, never cleared and refilled.
    synchronized( this ) {
      fDirEntries = dirEntries;
      fSrcEntries = srcEntries;
      fExcludeEntries = excludeEntries;
      fIncludeToolingFalse = toolingFalseEntries;
    }
    return hasChanged;
  }

  /**
   * Order is ignored. Two sets of equal size where every old entry is in the new set hold the same
   * elements.
   */
  private boolean hasSrcPropathEntriesChanged( Set<IPath> aOldSrcEntries, Set<IPath> aNewSrcEntries ) {

    if( aOldSrcEntries.size() != aNewSrcEntries.size() ) {
      return true;
    }

    for( IPath oldEntry : aOldSrcEntries ) {
      if( !aNewSrcEntries.contains( oldEntry ) ) {
        return true;
      }
    }

    return false;
  }
}
