# Stand-in device (sourced by getprop/setprop): the property file is $DMP_DEVICE_PROPS, first filled from default.prop.
props="${DMP_DEVICE_PROPS:-${TMPDIR:-/tmp}/dmp-device.prop}"
[ -f "$props" ] || cp "$(dirname "$0")/../default.prop" "$props"
