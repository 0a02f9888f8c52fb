// Stand-in for the Google Play inventory that the billing helper's query reports: nothing owned.
package com.example.android.trivialdrivesample.util;

public class Inventory {
}
