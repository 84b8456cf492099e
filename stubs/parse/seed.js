// Demo data for the stand-in backend, saved with the master key into the fresh database that
// start.sh made: a technician (tech / tech123), branches, service calls, issue codes,
// notifications of each type, a promotion, a news item, credit applications and the technician's
// credit-app function (AppFunctionality code 128).
const Parse = require('parse/node');

Parse.initialize('YOUR_APP_ID', undefined, process.env.MASTER_KEY);
Parse.serverURL = 'http://127.0.0.1:' + (process.env.PARSE_PORT || 1337) + '/parse';
const M = { useMasterKey: true };
const save = (cls, attrs) => (cls === '_User' ? new Parse.User(attrs) : new Parse.Object(cls, attrs)).save(null, M);
const geo = (lat, lng) => new Parse.GeoPoint(lat, lng);

(async () => {
	const tech = await save('_User', { username: 'tech', password: 'tech123', userType: 'FIELD-USER', firstName: 'Thabo', lastName: 'Nkosi' });
	const anna = await save('_User', { username: 'anna', password: 'anna123', userType: 'MANAGER', firstName: 'Anna', lastName: 'Botha' });
	await save('AppFunctionality', { user: tech, code: '128' });
	const [rosebank, sandton, durban] = await Promise.all([
		save('Branch', { name: 'Rosebank Office', address: '12 Baker St, Rosebank', geoLocation: geo(-26.1457, 28.0417), user: tech, storeCode: 'RB01' }),
		save('Branch', { name: 'Sandton City', address: '83 Rivonia Rd, Sandton', geoLocation: geo(-26.1076, 28.0567), user: tech }),
		save('Branch', { name: 'Durban North', address: '5 Kensington Dr, Durban North', geoLocation: geo(-29.7870, 31.0340), user: anna }),
	]);
	const codes = {};
	for (const [kind, code, desc] of [
		['problem', 'P01', 'Paper jam'], ['problem', 'P02', 'Poor print quality'],
		['cause', 'C01', 'Worn pickup roller'], ['cause', 'C02', 'Toner low'],
		['repair', 'R01', 'Replaced roller'], ['repair', 'R02', 'Replaced toner'],
	]) codes[code] = await save('IssueCode', { kind, code, desc });
	const part = await save('PreEmptivePart', { name: 'Fuser unit', itemNumber: 'FU-200', quantity: '1', yieldOutstanding: '20%', dateRequired: new Date(Date.now() + 7 * 864e5) });
	const call = (n, branch, more) => save('ServiceCall', Object.assign({
		callNumber: n, technician: tech, branch, debtorId: 'D-' + n, address1: branch.get('address'), address2: 'Ground floor',
		address3: 'Reception', city: 'Johannesburg', zip: '2196', contactPerson: 'Lerato Dlamini', seviceCallDescription: 'Copier jams on tray 2',
		serialNumber: 'SN' + n, itemNumber: 'MX-3070', technicianId: 'T-01', purchaseOrderNumber: 'PO-' + n,
		promiseDate: new Date(Date.now() + 864e5), isOpen: true, isClosed: false, isChargable: false,
	}, more));
	const [first] = await Promise.all([
		call('1001', rosebank),
		call('1002', sandton, { seviceCallDescription: 'No network scanning', isChargable: true }),
		call('1003', rosebank, {
			isCarryingForward: true, arrivedAt: new Date(Date.now() - 864e5), hotlineNotes: 'Waiting for fuser', kmTravelled: 14,
			blackAndWhiteMeterReading: 10432, colorMeterReading: 2210, partsUsed: 'Roller kit', partsRequested: 'Fuser unit',
			preEmptiveParts: [part], problemCode: codes.P01, causeCode: codes.C01, repairCode: codes.R01,
		}),
	]);

	const principle = await save('Principle', { name: 'Sharp', thumbnail: 'http://127.0.0.1:1337/img/sharp.png' });
	const product = await save('Product', { name: 'MX-3070 toner', principle });
	const promotionType = await save('PromotionType', { name: 'Discount' });
	const promotion = await save('Promotion', { name: 'Toner week', product, promotionType, branches: [rosebank, sandton, durban] });
	const type = {};
	for (const name of ['TYPE_PROMOTION_NOTIFICATION', 'TYPE_PROMOTION_BY_STORE_NOTIFICATION', 'TYPE_GENERAL_NOTIFICATION', 'TYPE_GENERAL_SERVICE_CALL']) {
		type[name] = await save('NotificationType', { name });
	}
	const promo = { promotion, promotionName: 'Toner week', price: 499.99, startDate: new Date() };
	await save('Notification', Object.assign({ type: type.TYPE_PROMOTION_NOTIFICATION, name: 'Toner week', message: 'Toner at a discount' }, promo));
	await save('Notification', Object.assign({ type: type.TYPE_PROMOTION_BY_STORE_NOTIFICATION, name: 'In your stores', message: 'Toner week in your stores' }, promo));
	await save('Notification', { type: type.TYPE_GENERAL_NOTIFICATION, name: 'Welcome', message: 'Welcome to Workforce' });
	await save('Notification', { type: type.TYPE_GENERAL_SERVICE_CALL, name: 'New service call', message: 'Call #1001 at Rosebank Office', serviceCallId: first.id });

	await save('NewsFeed', { itemId: 1, title: 'New copier range', content: 'The new range is in stock.', attachements: ['http://127.0.0.1:1337/img/news1.png'] });
	await save('NewsFeedComment', { newsFeedId: 1, userId: anna.id, text: 'Great news' });
	await save('NewsFeedLike', { newsFeedId: 1, userId: anna.id });
	await save('CreditApplication', { applicationId: 1, storeCode: 'RB01', rsaId: '8001015009087', firstName: 'Sipho', lastName: 'Mokoena', status: 'PENDING', amount: 15000 });
	await save('CreditApplication', { applicationId: 2, storeCode: 'RB01', rsaId: '8505054800081', firstName: 'Jane', lastName: 'Smith', status: 'APPROVED', amount: 8000 });
	console.log('Seeded demo data');
})().catch(e => { console.error(e); process.exit(1); });
