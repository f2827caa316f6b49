package com.dralenix.android.app.eretail.network

// Stand-in: named only as the type of ERetailCallerMaster._stringCodifier, which nothing reads.
class StringCodifierTool
