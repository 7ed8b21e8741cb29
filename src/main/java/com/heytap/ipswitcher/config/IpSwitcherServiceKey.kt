package com.heytap.ipswitcher.config

/** Service key of the IP-switch settings in the cloud config. */
class IpSwitcherServiceKey
