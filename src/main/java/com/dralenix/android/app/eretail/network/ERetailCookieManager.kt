package com.dralenix.android.app.eretail.network

// Stand-in: named only as the type of ERetailCallerMaster._cookieManager, which nothing reads.
class ERetailCookieManager
