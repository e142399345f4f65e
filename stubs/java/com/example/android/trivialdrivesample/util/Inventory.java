// Stand-in for the TrivialDrive sample's Inventory: the stand-in store answers an empty
// inventory, so it has no members.
package com.example.android.trivialdrivesample.util;

public class Inventory {

	Inventory() {
	}
}
