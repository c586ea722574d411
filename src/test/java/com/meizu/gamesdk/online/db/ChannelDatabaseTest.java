/*
 * Tests the channel store and the annotation-driven table helper. The first test reads a package's
 * channel from the manifest, then from the database once a channel is saved, and checks that
 * deleting the database file closes the open connection. The second builds a table from Row in an
 * in-memory database and checks that each field kind comes back from a query.
 */
package com.meizu.gamesdk.online.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.meizu.gamesdk.utils.ChannelUtils;

import java.io.File;
import java.util.List;

import org.joor.Reflect;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChannelDatabaseTest {
	/**
	 * Its fields cover a renamed column, a field the NotJsonColumn mark keeps out, a boxed Long, a
	 * boolean and a static constant.
	 */
	public static class Row {
		public String name;
		@DBColumnName("n")
		public int count;
		@NotJsonColumn
		public String note;
		public Long total;
		public boolean seen;
		public static final String KIND = "row";
	}

	@Test
	public void channelComesFromManifestThenFromDatabase() {
		Context app = RuntimeEnvironment.getApplication();
		// Drops the singleton so the channel is read fresh for this application.
		Reflect.onClass(ChannelDatabase.class).set("sInstance", null);
		// Before anything is saved, the channel comes from the manifest: 1001.
		assertEquals("1001", ChannelUtils.getChannelNo(app));
		assertEquals("1001", ChannelDatabase.getInstance(app).getChannel(app.getPackageName()));
		// Saving 2002 for this package changes what ChannelUtils answers, so it reads the database
		// ahead of the manifest.
		ChannelDatabase.getInstance(app).saveChannel(new GameChannelBean(app.getPackageName(), "2002"));
		assertEquals("2002", ChannelUtils.getChannelNo(app));
		ChannelDatabase.getInstance(app).saveChannel(new GameChannelBean("other.game", "3003"));
		assertEquals("3003", ChannelDatabase.getInstance(app).getChannel("other.game"));

		// without a card the database is in the app's own folder; once deleted, it is closed and opened anew
		File file = app.getDatabasePath(ChannelDatabase.CHANNEL_DB);
		assertTrue(file.exists());
		ChannelDatabaseHelper helper = Reflect.on(ChannelDatabase.getInstance(app)).get("mDBHelper");
		SQLiteDatabase db = helper.getReadableDatabase();
		file.delete();
		// With the file gone, the 3003 saved for other.game is not found and an empty string comes
		// back.
		assertEquals("", ChannelDatabase.getInstance(app).getChannel("other.game"));
		assertFalse(db.isOpen());
	}

	@Test
	public void rowsRoundTripThroughAnnotatedColumns() {
		// create with a null cursor factory gives a database that lives only in memory.
		SQLiteDatabase db = SQLiteDatabase.create(null);
		DBUtil.createTable(db, Row.class);
		Row row = new Row();
		row.name = "a";
		row.count = 3;
		row.note = "x";
		row.total = 5L;
		row.seen = true;
		DBUtil.insert(db, row);
		// The filter names column n, the name the annotation gives count, and matches the row with
		// count 3.
		List<Row> rows = DBUtil.query(db, Row.class, "n=?", new String[]{"3"}, null);
		assertEquals(1, rows.size());
		assertEquals("a", rows.get(0).name);
		assertEquals(3, rows.get(0).count);
		// note was set to x but comes back null, so the NotJsonColumn field is not stored.
		assertNull(rows.get(0).note);
		assertEquals(Long.valueOf(5), rows.get(0).total);
		assertTrue(rows.get(0).seen);
		db.close();
	}
}
