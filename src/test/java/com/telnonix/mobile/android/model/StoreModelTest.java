/*
 * Checks Branch helpers against the seeded branches, and checks that
 * ScorecardBranchAnswer.createQuery returns only the instance's answers to the given
 * ScorecardAnswers, ordered by question. The second test saves its own rows, then queries them
 * from a re-initialised client.
 */
package com.telnonix.mobile.android.model;

import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseTestReset;
import com.telnonix.mobile.android.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class StoreModelTest extends AppTest {

	/**
	 * Fields come as alternating name and value pairs, then the object is saved synchronously. For
	 * example, saved(q, "order", 1) stores order 1; an odd count throws on the last name.
	 */
	private static <T extends ParseObject> T saved(T object, Object... fields) throws Exception {
		for (int i = 0; i < fields.length; i += 2) {
			object.put((String) fields[i], fields[i + 1]);
		}
		object.save();
		return object;
	}

	@Test
	public void aBranchUriNamesItsIdAndOnlyTheUsersOwnBranchesAreKept() throws Exception {
		logInTechnician();
		List<Branch> branches = ParseQuery.getQuery(Branch.class)
				.whereContainedIn("name", Arrays.asList("Rosebank Office", "Durban North")).find();
		// Relies on the seed holding exactly one branch with each of the two names.
		assertEquals(2, branches.size());
		for (Branch branch : branches) {
			assertEquals(branch.getObjectId(), Branch.getBranchId(branch.getUri()));
		}
		// Of the two branches, only Rosebank Office is kept for the signed-in technician. A null
		// list gives an empty list, not null.
		List<Branch> own = Branch.getUserBranchesByUserID(branches);
		assertEquals(1, own.size());
		assertEquals("Rosebank Office", own.get(0).getName());
		assertTrue(Branch.getUserBranchesByUserID(null).isEmpty());
	}

	@Test
	public void scorecardBranchAnswersOfTheInstanceAndAnswersComeInQuestionOrder() throws Exception {
		logInTechnician();
		ScorecardBranchInstance instance = saved(new ScorecardBranchInstance());
		ScorecardBranchInstance other = saved(new ScorecardBranchInstance());
		ScorecardAnswer first = saved(new ScorecardAnswer());
		ScorecardAnswer second = saved(new ScorecardAnswer());
		ScorecardAnswer notAsked = saved(new ScorecardAnswer());
		String[] ids = new String[2];
		// Two answers tied to questions with order 1 and 2. ids records the expected result in
		// that order, so ids[0] is the order-1 row.
		for (int order = 1; order <= 2; order++) {
			ScorecardQuestion question = saved(new ScorecardQuestion(), "order", order);
			ids[order - 1] = saved(new ScorecardBranchAnswer(), "scorecardBranchInstance", instance,
					"scorecardAnswer", order == 1 ? first : second, "scorecardQuestion", question).getObjectId();
		}
		// Two rows that must be left out: one whose answer is not among those asked for, and one
		// that belongs to the other instance.
		saved(new ScorecardBranchAnswer(), "scorecardBranchInstance", instance, "scorecardAnswer", notAsked);
		saved(new ScorecardBranchAnswer(), "scorecardBranchInstance", other, "scorecardAnswer", first);

		// A client that did not make these rows, as on another device.
		ParseTestReset.reset();
		// Running the application's onCreate again initialises Parse anew after the reset, so the
		// technician has to sign in again.
		RuntimeEnvironment.getApplication().onCreate();
		logInTechnician();
		List<String> found = new ArrayList<>();
		// An array so the lambda can flip the flag that await polls.
		boolean[] done = {false};
		ScorecardBranchAnswer.findInBackground((answers, e) -> {
			for (ScorecardBranchAnswer answer : answers) {
				found.add(answer.getObjectId());
			}
			done[0] = true;
		}, ScorecardBranchAnswer.createQuery(instance, Arrays.asList(first, second)));
		await(() -> done[0]);
		// List equality checks both which rows came back and that they came back in question
		// order.
		assertEquals(Arrays.asList(ids), found);
	}
}
