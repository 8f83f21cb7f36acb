<!-- Stand-in page of the web stand-in (stubs.WebStandIn): the lost-account page that the login dialog opens. -->
<html>
<head><title>Lost account</title></head>
<body>
<h1>Lost account</h1>
<p>Stand-in for the page where a player who lost the password gets the account back.</p>
</body>
</html>
