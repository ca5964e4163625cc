/*
 * Feeds each parser either JSON from stubs/server/data or an inline snippet, and checks the beans
 * it builds. For the map, race-info, results and saved-fitness parsers, a reply with a non-zero
 * status is expected to throw CustomException. The route-map parser instead returns an empty list
 * for such a reply, and it also writes each city's version into preferences, so that test checks a
 * saved value too.
 */
package com.tcs.fit4lifecampuschallenge;

import static org.junit.Assert.*;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.tcs.fit4lifecampuschallenge.bean.Event;
import com.tcs.fit4lifecampuschallenge.bean.FitnessCompareBean;
import com.tcs.fit4lifecampuschallenge.bean.FitnessRunnerBean;
import com.tcs.fit4lifecampuschallenge.bean.GalleryBean;
import com.tcs.fit4lifecampuschallenge.bean.RaceInfoDetailBean;
import com.tcs.fit4lifecampuschallenge.bean.ResultsCityCombinedData;
import com.tcs.fit4lifecampuschallenge.fitness.FitnessParser;
import com.tcs.fit4lifecampuschallenge.parser.CMS_UrlListParser;
import com.tcs.fit4lifecampuschallenge.parser.Parser;
import com.tcs.fit4lifecampuschallenge.parser.ResultsParser;
import com.tcs.fit4lifecampuschallenge.utility.CustomException;
import com.tcs.fit4lifecampuschallenge.utility.Util;

/** The parsers the jobs rest on, fed the stand-in server's own data files and error statuses. */
@RunWith(RobolectricTestRunner.class)
public class ParsersTest {

	/**
	 * This is the failure reply used by the error checks. Its status code is 1, where the
	 * successful fitness snippet carries 0.
	 */
	static final String ERROR = "{\"status\":{\"code\":\"1\",\"message\":\"down\"}}";

	static String data(String name) throws Exception {
		// The path is relative to the working directory, so these tests expect to run from the
		// project root.
		return new String(Files.readAllBytes(Paths.get("stubs/server/data", name)), StandardCharsets.UTF_8);
	}

	@Test
	public void mapJsonGivesCheckpointsHotspotsAndRoutes() throws Exception {
		Event event = new Parser().parseMapJson(data("map/mumbai.json"));
		assertEquals(3, event.getCheckpoints().size());
		assertEquals("Start", event.getCheckpoints().get(0).getCheckpoint_name());
		assertEquals(18.9219357, event.getCheckpoints().get(0).getLatitude(), 1e-9);
		assertEquals("First Aid", event.getHotSpotList().get(0).getName());
		assertEquals("#D32F2F", event.getRouteTypeArray().get(0).getColor());
		assertEquals(5, event.getRouteTypeArray().get(0).getRouteList().size());
		// fail() is reached only when no exception is thrown. The empty catch makes
		// CustomException the passing outcome.
		try {
			new Parser().parseMapJson(ERROR);
			fail();
		} catch (CustomException expected) {
		}
	}

	@Test
	public void raceInfoGivesOneBeanPerCity() throws Exception {
		ArrayList<RaceInfoDetailBean> list = Parser.parseRaceInfoDetails(data("events.json"));
		// events.json holds nine cities, and index 1 is expected to be Pune.
		assertEquals(9, list.size());
		assertEquals("Pune", list.get(1).getCity_Name());
		assertEquals("Event", list.get(1).getEventDetailsList().get(0).getTagName());
		// A race week's events may come in several eventList entries: all are kept.
		list = Parser.parseRaceInfoDetails("{\"raceWeekEvent\":[{\"city\":\"Pune\",\"eventList\":["
				+ "{\"event\":[{\"tag_name\":\"Event\",\"value\":\"Run\"}]},"
				+ "{\"event\":[{\"tag_name\":\"Venue\",\"value\":\"COEP\"}]}]}]}");
		assertEquals(2, list.get(0).getEventDetailsList().size());
		assertEquals("Venue", list.get(0).getEventDetailsList().get(1).getTagName());
		try {
			Parser.parseRaceInfoDetails(ERROR);
			fail();
		} catch (CustomException expected) {
		}
	}

	@Test
	public void galleryStopsAtTheFirstIncompleteItem() {
		ArrayList<GalleryBean> list = Parser.parseGallery("{\"imageList\":["
				+ "{\"imagePath\":\"http://h/a b.png\",\"iconPath\":\"http://h/t.png\",\"imageName\":\"a\"},"
				+ "{\"imagePath\":\"http://h/c.png\"},"
				+ "{\"imagePath\":\"http://h/d.png\",\"iconPath\":\"http://h/t.png\",\"imageName\":\"d\"}]}");
		// Only one item is kept. The second lacks iconPath and imageName, and parsing stops there,
		// so the complete third item is dropped as well.
		assertEquals(1, list.size());
		// The space in the first image path comes back encoded as %20.
		assertEquals("http://h/a%20b.png", list.get(0).getStandard_image());
	}

	@Test
	public void resultsSplitRunnersByGender() throws Exception {
		ArrayList<ResultsCityCombinedData> list = ResultsParser.parseCombinedCityResults2015(data("results.json"));
		ResultsCityCombinedData mumbai = list.get(0);
		assertEquals("Mumbai", mumbai.getCityName());
		assertEquals(3, mumbai.getCombinedData().getMensBean().size());
		assertEquals(2, mumbai.getCombinedData().getWomensBean().size());
		assertEquals("Asha Rao", mumbai.getCombinedData().getWomensBean().get(0).getName());
		try {
			ResultsParser.parseCombinedCityResults2015(ERROR);
			fail();
		} catch (CustomException expected) {
		}
	}

	@Test
	public void routeMapListStoresEachCityVersion() throws Exception {
		ArrayList<Event> list = CMS_UrlListParser.routemapParser(RuntimeEnvironment.getApplication(),
				data("routemap.json"));
		assertEquals(9, list.size());
		// The {BASE} placeholder in the link is left as it is in the data.
		assertEquals("{BASE}/map/mumbai", list.get(0).getLink());
		// The version is saved under VER_NEW_ROUTEMAP followed by the city key. For mumbai it is
		// 1.
		assertEquals(1, Util.getSavedIntDataFromPref(RuntimeEnvironment.getApplication(), "VER_NEW_ROUTEMAPmumbai"));
		// An error reply and an empty eventList both give an empty list rather than an exception.
		assertTrue(CMS_UrlListParser.routemapParser(RuntimeEnvironment.getApplication(), ERROR).isEmpty());
		assertTrue(CMS_UrlListParser.routemapParser(RuntimeEnvironment.getApplication(), "{\"eventList\":[]}").isEmpty());
	}

	@Test
	public void fitnessSessionsAndComparison() throws Exception {
		FitnessRunnerBean runner = FitnessParser.getMySavedList("{\"status\":{\"code\":\"0\",\"message\":\"\"},"
				+ "\"data\":{\"fbid\":\"7\",\"name\":\"Jane\",\"datelist\":[{\"date\":\"2026-12-01\",\"distance\":\"5.2\","
				+ "\"pace\":\"6.4\",\"calories\":\"300\",\"timetaken\":\"1800\"}]}}");
		assertEquals("Jane", runner.getFb_name());
		assertEquals("5.2", runner.getArray_ftb().get(0).getDistance());
		try {
			FitnessParser.getMySavedList(ERROR);
			fail();
		} catch (CustomException expected) {
		}
		ArrayList<FitnessCompareBean> months = FitnessParser.getComaprisonData("{\"data\":[{\"title\":\"December 2026\","
				+ "\"user\":[" + data("fitness.json").replaceAll("^\\s*\\[|\\]\\s*$", "") + "]}]}");
		assertEquals("December 2026", months.get(0).getMonth());
		assertEquals(new org.json.JSONArray(data("fitness.json")).length(), months.get(0).getFrbean().size());
	}
}
