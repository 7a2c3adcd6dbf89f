/*
 * Declares no fields or methods; an instance carries no data.
 */
package com.selveza.yhb.modles;

public class EmptyModel {
}
