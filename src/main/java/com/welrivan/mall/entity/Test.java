/*
 * Maps a single String field to the column named column in ActiveAndroid's Test table.
 */
package com.welrivan.mall.entity;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "Test")
public class Test extends Model {

    @Column(name = "column")
    private String column;

}
