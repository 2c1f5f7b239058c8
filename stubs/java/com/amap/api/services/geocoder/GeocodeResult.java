// Stand-in for the AMap search SDK (com.amap.api.services; searching needs AMap's servers): the answer to a geocoding request (the app never asks one).
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
