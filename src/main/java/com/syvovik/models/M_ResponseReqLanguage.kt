package com.syvovik.models

import java.util.ArrayList

//on response request language
data class M_ResponseReqLanguage(var return_code:String,
                                 var return_message:String,
                                 var lstLanguage: ArrayList<M_ListLanguage>) {
}
