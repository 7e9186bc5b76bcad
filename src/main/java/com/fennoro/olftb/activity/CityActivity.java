package com.fennoro.olftb.activity;

/**
 * 同城商家页的选城市：与 CityListActivity 相同，收 "city"（当前城市），以 RESULT_OK 返回所选的 "city"
 */
public class CityActivity extends CityListActivity {
}
