// Small replacement for ActiveAndroid's Model (BeeFramework copy), written from its callers: SESSION only
// extends it and no Model method is called, so nothing is stored.
package com.external.activeandroid;

public abstract class Model {
}
