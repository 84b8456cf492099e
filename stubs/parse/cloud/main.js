// Stand-in cloud code for the app's backend: the cloud functions CloudService calls, each
// computed from the stored classes (ServiceCall, IssueCode, PreEmptivePart, NewsFeed,
// NewsFeedComment, NewsFeedLike, CreditApplication). Parameter names are the ones CloudService
// sends; field names are the ones the app reads.
const M = { useMasterKey: true };
const PAGE = 10;

function notFound(what) {
	return new Parse.Error(Parse.Error.OBJECT_NOT_FOUND, what + ' not found');
}

function serviceCallQuery() {
	const q = new Parse.Query('ServiceCall');
	['branch', 'technician', 'problemCode', 'causeCode', 'repairCode', 'preEmptiveParts'].forEach(k => q.include(k));
	return q;
}

// The call with that id, or null when there is none.
function findCall(id) {
	return serviceCallQuery().get(id, M).catch(e => {
		if (e.code === Parse.Error.OBJECT_NOT_FOUND) return null;
		throw e;
	});
}

async function getCall(id) {
	const call = await findCall(id);
	if (!call) throw notFound('Service call ' + id);
	return call;
}

// One call by serviceCallId (null when there is none), or the technician's calls by the flags.
Parse.Cloud.define('getServiceCalls', async req => {
	const p = req.params;
	if (p.serviceCallId) return findCall(p.serviceCallId);
	const q = serviceCallQuery();
	q.equalTo('technician', Parse.User.createWithoutData(p.userId || req.user.id));
	if (p.isOpen != null) q.equalTo('isOpen', p.isOpen);
	// Completed calls are listed whatever their carry-forward flag.
	if (p.isOpen !== false && p.isCarryingForward === true) q.equalTo('isCarryingForward', true);
	if (p.isOpen !== false && p.isCarryingForward === false) q.notEqualTo('isCarryingForward', true);
	q.descending('createdAt');
	q.skip(parseInt(p.skip, 10) || 0);
	return q.find(M);
});

Parse.Cloud.define('checkIn', async req => {
	const call = await getCall(req.params.serviceCallId);
	call.set('arrivedAt', req.params.arrivedAt || new Date());
	return call.save(null, M);
});

// Stores what the technician sent; the call is completed unless it stays open (carried forward).
Parse.Cloud.define('updateServiceCall', async req => {
	const p = req.params;
	const call = await getCall(p.serviceCallId);
	const fields = {
		hotlineNotes: p.hotlineNotes, kmTravelled: p.kmTravelled, partsUsed: p.partsUsed,
		blackAndWhiteMeterReading: p.blackAndWhiteMeterReading, colorMeterReading: p.colorMeterReading,
		partsRequested: p.partsRequested, signatureImageUrl: p.signatureImageUrl, isChargable: p.isChargeable,
	};
	for (const k in fields) if (fields[k] != null) call.set(k, fields[k]);
	for (const k of ['problemCode', 'causeCode', 'repairCode']) {
		if (p[k + 'Id']) call.set(k, Parse.Object.extend('IssueCode').createWithoutData(p[k + 'Id']));
	}
	if (p.preEmptiveParts) {
		call.set('preEmptiveParts', await Parse.Object.saveAll(
			p.preEmptiveParts.map(part => new Parse.Object('PreEmptivePart', part)), M));
	}
	if (p.isOpen === false) {
		call.set({ isOpen: false, isClosed: true, completedAt: new Date() });
	} else if (p.isCarryingForward) {
		call.set('isCarryingForward', true);
	}
	await call.save(null, M);
	return getCall(call.id);
});

Parse.Cloud.define('getProblemRepairCauseCodes', async () => {
	const codes = await new Parse.Query('IssueCode').ascending('code').limit(1000).find(M);
	const of = kind => codes.filter(c => c.get('kind') === kind);
	return { problemCodes: of('problem'), causeCodes: of('cause'), repairCodes: of('repair') };
});

// News feed items with their comment and like counts, as seen by the given user.
Parse.Cloud.define('getNewsFeed', async req => {
	const p = req.params;
	const items = await new Parse.Query('NewsFeed').descending('itemId')
		.skip(p.skip || 0).limit(p.limit || PAGE).find(M);
	const rows = await Promise.all(items.map(async item => {
		const id = item.get('itemId');
		const comments = await new Parse.Query('NewsFeedComment').equalTo('newsFeedId', id).count(M);
		const likes = new Parse.Query('NewsFeedLike').equalTo('newsFeedId', id);
		const count = await likes.count(M);
		const mine = await likes.equalTo('userId', p.userId).count(M);
		return {
			id, title: item.get('title'), content: item.get('content'), date: item.createdAt,
			commentCount: comments, likes: { count, isUserLiked: mine > 0 ? 1 : 0 },
			attachements: (item.get('attachements') || []).map(url => ({ url })),
		};
	}));
	return { newsFeed: rows };
});

// The user's own comments and likes, newest first.
Parse.Cloud.define('getUserActivity', async req => {
	const p = req.params;
	const skip = p.skip || 0, limit = p.limit || PAGE;
	const find = cls => new Parse.Query(cls).equalTo('userId', p.userId)
		.descending('createdAt').limit(skip + limit).find(M);
	const [comments, likes] = await Promise.all([find('NewsFeedComment'), find('NewsFeedLike')]);
	const rows = comments.map(c => ({ type: 'comment', text: c.get('text'), o: c }))
		.concat(likes.map(l => ({ type: 'like', o: l })))
		.sort((a, b) => b.o.createdAt - a.o.createdAt).slice(skip, skip + limit);
	return {
		activity: rows.map(r => ({
			type: r.type, text: r.text, newsFeedId: r.o.get('newsFeedId'), createdAt: r.o.createdAt,
		})),
	};
});

function commentRow(c) {
	return { text: c.get('text'), createdAt: c.createdAt, user: c.get('userId') };
}

Parse.Cloud.define('getCommentsForNewsFeedItem', async req => {
	const comments = await new Parse.Query('NewsFeedComment')
		.equalTo('newsFeedId', req.params.newsFeedItemId).ascending('createdAt').limit(1000).find(M);
	return comments.map(commentRow);
});

async function feedItem(id) {
	const item = await new Parse.Query('NewsFeed').equalTo('itemId', id).first(M);
	if (!item) throw notFound('News feed item ' + id);
	return item;
}

Parse.Cloud.define('comment', async req => {
	const p = req.params;
	await feedItem(p.newsFeedId);
	const c = new Parse.Object('NewsFeedComment', { newsFeedId: p.newsFeedId, userId: p.userId, text: p.text });
	return [commentRow(await c.save(null, M))];
});

// Records the user's like once; true when the item is liked by the user afterwards.
Parse.Cloud.define('like', async req => {
	const p = req.params;
	await feedItem(p.newsFeedId);
	const q = new Parse.Query('NewsFeedLike').equalTo('newsFeedId', p.newsFeedId).equalTo('userId', p.userId);
	if (p.liked === 1 && !(await q.first(M))) {
		await new Parse.Object('NewsFeedLike', { newsFeedId: p.newsFeedId, userId: p.userId }).save(null, M);
	}
	return p.liked === 1;
});

// Credit applications by store code (plain rows, paged), by applicant id number, or by id.
Parse.Cloud.define('getApplications', async req => {
	const apps = await new Parse.Query('CreditApplication').equalTo('storeCode', req.params.storeCode)
		.descending('applicationId').skip(parseInt(req.params.skip, 10) || 0).limit(PAGE).find(M);
	return { applications: apps.map(a => a.toJSON()) };
});

Parse.Cloud.define('getFilterApplications', async req => {
	const apps = await new Parse.Query('CreditApplication').equalTo('rsaId', req.params.rsaId)
		.descending('applicationId').find(M);
	return { applications: apps };
});

Parse.Cloud.define('getApplicationById', async req => {
	const app = await new Parse.Query('CreditApplication').equalTo('applicationId', req.params.id).first(M);
	if (!app) throw notFound('Application ' + req.params.id);
	return { applications: [app] };
});
