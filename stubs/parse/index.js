// Stand-in backend: the app's Parse Server, run locally (parse-server from npm) on the private
// PostgreSQL cluster that start.sh starts. Serves http://127.0.0.1:1337/parse with the app's keys
// (Config.APP_ID, Config.CLIENT_ID) and the stand-in cloud code in cloud/main.js.
const express = require('express');
const { ParseServer } = require('parse-server');

const port = process.env.PARSE_PORT || 1337;
const server = new ParseServer({
	databaseURI: process.env.DATABASE_URI || 'postgres://postgres@127.0.0.1:5433/parse',
	appId: 'YOUR_APP_ID',
	clientKey: 'YOUR_CLIENT_KEY',
	masterKey: process.env.MASTER_KEY || 'local-master-key',
	serverURL: 'http://127.0.0.1:' + port + '/parse',
	cloud: __dirname + '/cloud/main.js',
	// Comment authors' names are read by other users (NewsFeedDetailActivity).
	enforcePrivateUsers: false,
	allowClientClassCreation: true,
	logLevel: 'warn',
});

server.start().then(() => {
	const app = express();
	app.use('/parse', server.app);
	app.listen(port, '127.0.0.1');
});
