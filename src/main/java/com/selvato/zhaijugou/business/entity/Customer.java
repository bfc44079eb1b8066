/*
 * A Person with no fields of its own, giving customers a distinct serializable type.
 */
package com.selvato.zhaijugou.business.entity;

import java.io.Serializable;

public class Customer extends Person implements Serializable {
}
