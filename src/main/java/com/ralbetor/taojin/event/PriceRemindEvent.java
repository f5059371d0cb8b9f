/*
 * Empty serializable type with no fields, so only its class carries meaning.
 */
package com.ralbetor.taojin.event;

import java.io.Serializable;

public class PriceRemindEvent implements Serializable{
}
