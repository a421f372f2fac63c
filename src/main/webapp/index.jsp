<html>
    <body>
        <p>User token: ${renretia.user_token}</p>

        <p>Original path: ${requestScope['original-path']}</p>
    </body>
</html>
