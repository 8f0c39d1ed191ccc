// Small replacement for androidquery's AjaxStatus (BeeFramework copy), written from its callers: only a parameter type.
package com.external.androidquery.callback;

public class AjaxStatus {
}
