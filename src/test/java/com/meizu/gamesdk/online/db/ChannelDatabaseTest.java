package com.meizu.gamesdk.online.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.meizu.gamesdk.utils.ChannelUtils;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChannelDatabaseTest {
	public static class Row {
		public String name;
		@DBColumnName("n")
		public int count;
		@NotJsonColumn
		public String note;
	}

	@Test
	public void channelComesFromManifestThenFromDatabase() {
		Context app = RuntimeEnvironment.getApplication();
		assertEquals("1001", ChannelUtils.getChannelNo(app));
		assertEquals("1001", ChannelDatabase.getInstance(app).getChannel(app.getPackageName()));
		ChannelDatabase.getInstance(app).saveChannel(new GameChannelBean(app.getPackageName(), "2002"));
		assertEquals("2002", ChannelUtils.getChannelNo(app));
	}

	@Test
	public void rowsRoundTripThroughAnnotatedColumns() {
		SQLiteDatabase db = SQLiteDatabase.create(null);
		DBUtil.createTable(db, Row.class);
		Row row = new Row();
		row.name = "a";
		row.count = 3;
		row.note = "x";
		DBUtil.insert(db, row);
		List<Row> rows = DBUtil.query(db, Row.class, "n=?", new String[]{"3"}, null);
		assertEquals(1, rows.size());
		assertEquals("a", rows.get(0).name);
		assertEquals(3, rows.get(0).count);
		assertNull(rows.get(0).note);
		db.close();
	}
}
