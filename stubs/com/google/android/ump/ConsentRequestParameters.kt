// Stand-in for the consent SDK's request parameters, which carry nothing here.
package com.google.android.ump

class ConsentRequestParameters private constructor() {

    class Builder {
        fun build() = ConsentRequestParameters()
    }
}
