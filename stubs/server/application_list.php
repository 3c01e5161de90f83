<?php
// Stands in for the app's server: application_list.php answers the apps of the category whose
// Base64 code the token carries, from data.json, each with a logo on this same server.
$data = json_decode(file_get_contents(__DIR__ . '/data.json'), true);
$apps = $data['categories'][base64_decode($_POST['token'] ?? '')] ?? null;
if ($apps === null) {
    echo json_encode(['Success' => 'False']);
} else {
    foreach ($apps as &$app) {
        $app['logo'] = 'http://' . $_SERVER['HTTP_HOST'] . '/logo.png';
    }
    echo json_encode(['Success' => 'True', 'Data' => $apps]);
}
