/*
 * Runs FilterDao and EsfDao together. The filter groups the server offers supply the values passed
 * into EsfDao.mapperJson's positional arguments: area options go into the fourth argument and
 * price options into the fifth. The last argument is a "page,count" string. With no filter, "1,10"
 * gives 10 listings, "2,10" gives the remaining 2, and "3,10" gives a null result rather than an
 * empty list.
 */
package com.seltevik.biz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.seltevik.AppTest;
import com.seltevik.entity.EsfJson;
import com.seltevik.entity.filterjson;
import com.seltevik.entity.filtervojson;

import org.junit.Test;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** A list reply parsed with the filters the server offers, a typed key and page,count paging. */
public class EsfDaoTest extends AppTest {

	@Test
	public void filtersAndPagesSelectTheListings() {
		List<filterjson> groups = new FilterDao(context).mapperJson(true, "esf").getResult();
		filterjson area = groups.get(0);
		assertEquals("area", area.getId());
		// Option 0 of the area group has the empty value, which the list query takes as no area
		// filter; option 2 is the district checked below.
		filtervojson any = area.getftr().get(0), saihan = area.getftr().get(2);
		assertEquals("", any.getValue());
		assertEquals("赛罕区", saihan.getName());

		EsfDao dao = new EsfDao(context);
		List<EsfJson> first = dao.mapperJson(true, "esf", "", any.getValue(), "", "", "", "1,10").getResult();
		List<EsfJson> second = dao.mapperJson(true, "esf", "", any.getValue(), "", "", "", "2,10").getResult();
		assertEquals(10, first.size());
		assertEquals(2, second.size());
		// Set.add returns false for an id already seen, so the second loop fails on any listing
		// that appears on both pages.
		Set<String> ids = new HashSet<String>();
		for (EsfJson e : first)
			ids.add(e.getId());
		for (EsfJson e : second)
			assertTrue("pages do not overlap", ids.add(e.getId()));
		assertNull(dao.mapperJson(true, "esf", "", "", "", "", "", "3,10").getResult());

		List<EsfJson> inSaihan = dao.mapperJson(true, "esf", "", saihan.getValue(), "", "", "", "1,10").getResult();
		assertEquals(3, inSaihan.size());
		for (EsfJson e : inSaihan)
			assertTrue(e.getAddress(), e.getAddress().startsWith("赛罕区"));
		filtervojson under50 = groups.get(1).getftr().get(1);
		assertEquals("price", groups.get(1).getId());
		// A value of the price group goes in the fifth argument; each returned price is parsed as
		// a double and must be below 50.
		List<EsfJson> cheap = dao.mapperJson(true, "esf", "", "", under50.getValue(), "", "", "1,10").getResult();
		assertEquals(2, cheap.size());
		for (EsfJson e : cheap)
			assertTrue(e.getPrice(), Double.parseDouble(e.getPrice()) < 50);

		// A non-empty third argument searches by key; the first hit for "阳光" is listing 501.
		assertEquals("501", dao.mapperJson(true, "esf", "阳光", "", "", "", "", "1,10").getResult().get(0).getId());
	}
}
