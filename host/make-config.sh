#!/bin/bash
# Writes <eclipse>/configuration/config.ini (the IDE with OEDT) and <eclipse>/configuration-test/config.ini (the same plus
# the test bundle) listing every bundle in <eclipse>/plugins: there is no p2, osgi.bundles is the whole install list.
# usage: make-config.sh <eclipse dir> <WTP facet jar>
set -euo pipefail
HERE="$(cd "$(dirname "$0")" && pwd)"
ECL="$(cd "$1" && pwd)"
cp "$2" "$ECL/plugins/"
mkdir -p "$ECL/test"
mv -f "$ECL"/plugins/de.melnozo.oedt.tests-*.jar "$ECL/test/" 2>/dev/null || true
cd "$ECL/plugins"
entries=()
for jar in *.jar; do
  case "$jar" in
    org.eclipse.osgi-*.jar|org.eclipse.equinox.launcher-*.jar) continue ;;
    org.apache.felix.scr-*.jar|org.eclipse.equinox.common-*.jar|org.eclipse.equinox.event-*.jar) lvl="@2:start" ;;
    org.eclipse.core.runtime-*.jar) lvl="@4:start" ;;
    *) lvl="" ;;
  esac
  entries+=("reference:file:${jar}${lvl}")
done
write() { # dir extra-entries
  mkdir -p "$ECL/$1"
  {
    echo "osgi.bundles.defaultStartLevel=4"
    echo "osgi.startLevel=6"
    echo "eclipse.application=org.eclipse.ui.ide.workbench"
    echo "eclipse.pluginCustomization=$HERE/plugin_customization.ini"
    echo "osgi.bundles=$(IFS=,; echo "${entries[*]}$2")"
  } > "$ECL/$1/config.ini"
}
write configuration ""
write configuration-test ",$(cd "$ECL/test" && for j in *.jar; do printf 'reference:file:../test/%s,' "$j"; done | sed 's/,$//')"
echo "wrote $ECL/configuration/config.ini with ${#entries[@]} bundles"
